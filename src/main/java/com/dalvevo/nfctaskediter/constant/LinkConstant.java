/*
 * Fixed web addresses used by the app, mostly in CN and EN pairs that differ only in a cn or eng
 * path segment.
 */
package com.dalvevo.nfctaskediter.constant;

public class LinkConstant {
	public static final String DOWNLOAD_LINK_CN = "http://www.tagapp.example/cn/download/index.html"; 
	public static final String DOWNLOAD_LINK_EN = "http://www.tagapp.example/eng/download/index.html";
	
	/**
	 * A single update address with no language pair, pointing to an XML file rather than a page.
	 */
	public static final String UPDATE_LINK = "http://www.maker.example/app/JSR/V2/update/jsr.xml";
	
	/**
	 * All four home links hold the same address in both languages, so editing one variant alone
	 * makes its pair differ.
	 */
	public static final String HOME_LINK_CN = "http://www.maker.example";
	public static final String HOME_LINK_EN = "http://www.maker.example";
	public static final String HOME_MENU_LINK_CN = "http://www.maker.example"; 
	public static final String HOME_MENU_LINK_EN = "http://www.maker.example";
	
	/**
	 * Banner image addresses; the main and sub banners follow the same cn and eng folder split as
	 * the pages below.
	 */
	public static final String HOME_LINK_IMG_CN = "http://www.maker.example/app/JSR/V2/pic/cn/mainbanner.png";
	public static final String HOME_LINK_IMG_EN = "http://www.maker.example/app/JSR/V2/pic/eng/mainbanner.png";
	public static final String HOME_MENU_LINK_IMG_CN = "http://www.maker.example/app/JSR/V2/pic/cn/subbanner.png";
	public static final String HOME_MENU_LINK_IMG_EN = "http://www.maker.example/app/JSR/V2/pic/eng/subbanner.png";
	
	/**
	 * From here on each pair follows one pattern: a section folder, then cn or eng, then
	 * index.html, so a new section should keep both halves in step.
	 */
	public static final String INSRTUCTION_LINK_CN = "http://www.maker.example/app/JSR/V2/h2u/cn/index.html";
	public static final String INSRTUCTION_LINK_EN = "http://www.maker.example/app/JSR/V2/h2u/eng/index.html";
	
	public static final String VIDEO_LINK_CN = "http://www.maker.example/app/JSR/V2/video/cn/index.html";
	public static final String VIDEO_LINK_EN = "http://www.maker.example/app/JSR/V2/video/eng/index.html";
	
	public static final String FAQ_LINK_CN = "http://www.maker.example/app/JSR/V2/faq/cn/index.html";
	public static final String FAQ_LINK_EN = "http://www.maker.example/app/JSR/V2/faq/eng/index.html";
	
	public static final String CONTACT_LINK_CN = "http://www.maker.example/app/JSR/V2/contact/cn/index.html";
	public static final String CONTACT_LINK_EN = "http://www.maker.example/app/JSR/V2/contact/eng/index.html";
	
	public static final String ICINFO_LINK_CN = "http://www.maker.example/app/JSR/V2/icservice/cn/index.html";
	public static final String ICINFO_LINK_EN = "http://www.maker.example/app/JSR/V2/icservice/eng/index.html";
	
	public static final String NEWS_LINK_CN = "http://www.maker.example/app/JSR/V2/moreproducts/cn/index.html";
	public static final String NEWS_LINK_EN = "http://www.maker.example/app/JSR/V2/moreproducts/eng/index.html";
}
