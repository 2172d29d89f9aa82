/*
 * Data holder with public fields and no logic; any list may be null until it is filled.
 */
package cn.brivirix.web.model;

import java.util.List;

/**
 * H5 manifest: pages by key, offline packages and the bridge whitelist.
 */
public class ConfigDto {
    public List<PagesDto> pages;
    public List<PackageDto> packages;
    public List<String> whitelist;
}
