package com.qq.e.o.data.model;

/**
 * A reward video ad of the own network (105001): the click address and the video.
 */
public class ZTRewardVideoAdInfo {
    private String curl;
    private Video video;

    public String getCurl() {
        return curl;
    }

    /**
     * Null if the answer had no video object, so check it before calling getVideo_url().
     */
    public Video getVideo() {
        return video;
    }

    public static class Video {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
