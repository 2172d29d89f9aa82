/*
 * Public-field holder with no logic; callers set and read each field directly, and none of the
 * values is checked.
 */
package cn.brivirix.web.model;

/**
 * One offline package: its project folder, version and where it is served from.
 */
public class PackageDto {
    public String project;
    public long updatedAt;
    public String fileUrl;
    public String rootUrl;
    public String cdnUrl;
}
