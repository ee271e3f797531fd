/*
 * Holds one address string; PlayerView creates one per setPlaySource call and parses it with
 * Uri.parse.
 */
package com.drasavia.zxzijkplayer.media;

/**
 * The address a player is playing: a URL or a local path.
 */
public class MediaSource {

    private final String url;

    public MediaSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
