// Stand-in for channellib's ChannelEntity (com.trs.channellib, not served on Maven Central).
package com.trs.channellib.channel.channel;

/**
 * A channel as the channel manager shows it; channels are told apart by name.
 */
public class ChannelEntity {
    /** Implemented by the app's channel beans to describe themselves to the manager. */
    public interface ChannelEntityCreater {
        ChannelEntity createChannelEntity();
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
