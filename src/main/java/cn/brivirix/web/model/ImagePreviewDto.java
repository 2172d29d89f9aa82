package cn.brivirix.web.model;

import java.util.List;

/**
 * 页面 previewImage 的参数：图片地址列表与当前显示的下标
 */
public class ImagePreviewDto {
    public List<String> urls;
    public int current;
}
