package lib.recycler.core.adapter;

/**
 * 列表适配器标记，ViewHolder 绑定时由适配器传入
 */
public interface IAdapter<T> {
}
