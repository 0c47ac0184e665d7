package org.briratix.Message.news;

/**
 * The body of one news item handed to NewsA.send.
 */
public class NewsBody {
}
