/*
 * Message tab. It shows recent conversations with unread counts from the IM SDK, plus entries to
 * the contact list and to adding a friend. onCreateView registers a recent-contact observer and
 * then loads the current list with a blocking query. onDestroyView unregisters the observer, so
 * updates arrive only while the view exists. Both paths go through refresh, which replaces
 * recents, and the adapter reads recents directly. Tapping a row routes by contact id to the
 * friend-notification screen, another configured notification page, or an ordinary one-to-one
 * chat.
 */
package com.renvenix.buhuoapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.AddFriendActivity;
import com.renvenix.buhuoapp.ui.activity.ContactListActivity;
import com.renvenix.buhuoapp.ui.activity.NewFriendsActivity;
import com.renvenix.buhuoapp.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.SessionCache;
import app.jsbridge.WebViewUtils;
import cn.brivirix.nim.session.SessionHelper;

/**
 * 消息：最近会话及未读数，通讯录与添加好友入口
 */
public class SessionListFragment extends BaseFragment {
    /**
     * Backing list owned by the fragment; the adapter keeps no copy of its own.
     */
    private final List<RecentContact> recents = new ArrayList<>();
    private final SessionAdapter adapter = new SessionAdapter();
    /**
     * Unregistering needs the same observer instance, so it is kept in a field.
     */
    private final Observer<List<RecentContact>> recentObserver = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_session_list, container, false);
        rootView.findViewById(R.id.tv_contacts).setOnClickListener(v -> ContactListActivity.Companion.start(requireContext()));
        rootView.findViewById(R.id.tv_add_friend).setOnClickListener(v -> AddFriendActivity.start(requireContext()));
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_sessions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        MsgService msgService = NIMClient.getService(MsgService.class);
        // true registers the observer, and the false passed in onDestroyView removes this same
        // one.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        // The blocking query runs on the calling thread and fills the list before the view is
        // returned.
        refresh(msgService.queryRecentContactsBlock());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the observer before the view goes, so refresh no longer runs for a view that is
        // gone.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroyView();
    }

    private void refresh(List<RecentContact> list) {
        // Replaces the contents instead of merging; addAll throws if list is null.
        recents.clear();
        recents.addAll(list);
        // Rebinds every row, with no per-item diffing.
        adapter.notifyDataSetChanged();
    }

    /** 通知账号的会话清除未读后打开其配置的页面（好友通知打开新的朋友），其余打开单聊 */
    private void open(RecentContact recent) {
        // The contact id is also the key for looking up a notification URL.
        String id = recent.getContactId();
        String url = SessionCache.getInstance().getNimNotifyUrl(id);
        // The friend notification is checked first; its unread count is cleared here before the
        // new-friends screen opens.
        if (SessionCache.getInstance().isFriendNotification(url)) {
            NIMClient.getService(MsgService.class).clearUnreadCount(id, SessionTypeEnum.P2P);
            NewFriendsActivity.Companion.start(requireContext());
        } else if (SessionCache.getInstance().hasNimNotifyAccid(id)) {
            // Other configured notification accounts open their URL in a web view, and the helper
            // clears their unread count.
            WebViewUtils.clearUnreadAndOpenWebView(requireContext(), id, url);
        } else {
            // Every other contact opens an ordinary peer-to-peer chat.
            SessionHelper.startP2PSession(requireContext(), id);
        }
    }

    /**
     * An inner class, so it reads recents and calls open on the enclosing fragment.
     */
    private class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return recents.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An empty anonymous subclass because RecyclerView.ViewHolder is abstract; the row
            // views are looked up at bind time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecentContact recent = recents.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.tv_name)).setText(recent.getContactId());
            ((TextView) view.findViewById(R.id.tv_content)).setText(recent.getContent());
            TextView unread = view.findViewById(R.id.tv_unread);
            // For example, 0 unread sets the text "0" but hides the badge, while 5 shows "5".
            unread.setText(String.valueOf(recent.getUnreadCount()));
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, so a recycled row opens the contact it now
            // shows.
            view.setOnClickListener(v -> open(recent));
        }
    }
}
