/*
 * Declares an empty FFmpeg class with no members.
 */
package org.briratix.ffmpeg;

public class FFmpeg {
}
