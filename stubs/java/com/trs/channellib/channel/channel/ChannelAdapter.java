// Stand-in for channellib's ChannelAdapter (com.trs.channellib, not served on Maven Central).
package com.trs.channellib.channel.channel;

import android.view.View;

import java.util.List;

/**
 * Holds the listener type through which a ChannelManagerView reads and hands back its channels.
 */
public final class ChannelAdapter {
    private ChannelAdapter() {
    }

    /** Feeds a ChannelManagerView and receives its outcome. */
    public interface DataChangeListenter {
        /**
         * The edit ended with these lists; isChanged tells whether any channel moved.
         */
        void saveData(boolean isChanged, List<ChannelEntity> myChannels, List<ChannelEntity> otherChannels);

        /**
         * The manager is done; called after saveData.
         */
        void close(boolean update);

        List<ChannelEntity> getMyChannel();

        List<ChannelEntity> getOtherChannel();

        /**
         * A channel was picked outside editing: otherChanel is false and position is its index
         * among the user's channels.
         */
        void OnItemClick(View view, boolean otherChanel, int position);
    }
}
