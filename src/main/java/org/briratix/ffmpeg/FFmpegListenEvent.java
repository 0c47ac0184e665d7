/*
 * Supplies empty callbacks for the stages of a conversion; subclasses override the ones they need,
 * and FFmpegVideo calls them with the config's params.
 */
package org.briratix.ffmpeg;

import java.util.Map;

public abstract class FFmpegListenEvent {
    public void outInit(Map<String, Object> params){
    }
    public void outStart(Map<String, Object> params){

    }
    public void outStartgettime(Map<String, Object> params, long time){

    }
    public void outIng(Map<String, Object> params, double perce){
    }
    public void outSuccess(Map<String, Object> params){

    }
    public void outFail(Map<String, Object> params){

    }

}
