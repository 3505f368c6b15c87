package ish.oncourse.util.rss;

import java.util.List;

/**
 * Util class to read items from the vendor blog's rss feed.
 * 
 */
public class RSSUtil {

	public static final String ISH_BLOG_URL = "http://www.acme.example/blog";
	private static final String ISH_RSS_URL = ISH_BLOG_URL + "/rss.xml";

	/**
	 * Reads the feed over the network on every call. Returns an empty list if it cannot be
	 * reached.
	 */
	public static List<RSSFeedReader.FeedItem> getFeedItems() {

		RSSFeedReader feedReader = new RSSFeedReader(ISH_RSS_URL);
		return feedReader.read();
	}
}
