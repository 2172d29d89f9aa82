// Stand-in for the NetEase NIM SDK (not served by any registry).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/** The observers that MsgService calls when messages arrive and when the recent sessions change. */
public class MsgServiceObserve {
    final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        if (register) recentObservers.add(observer); else recentObservers.remove(observer);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) receiveObservers.add(observer); else receiveObservers.remove(observer);
    }
}
