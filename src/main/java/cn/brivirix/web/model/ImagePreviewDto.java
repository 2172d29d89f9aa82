/*
 * Public-field holder that pairs a list of image URLs with an int current.
 */
package cn.brivirix.web.model;

import java.util.List;

public class ImagePreviewDto {
    public List<String> urls;
    public int current;
}
