package cn.brivirix.nim.main.reminder;

/**
 * 未读提醒：id 0 为会话未读总数，id 4 为好友通知未读数
 */
public class ReminderItem {
    private final int id;
    private final int unread;

    public ReminderItem(int id, int unread) {
        this.id = id;
        this.unread = unread;
    }

    public int getId() {
        return id;
    }

    public int getUnread() {
        return unread;
    }
}
