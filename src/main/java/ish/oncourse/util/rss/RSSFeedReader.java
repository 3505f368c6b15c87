package ish.oncourse.util.rss;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class parses an rss feed into a list of title/link items.
 * 
 */
public class RSSFeedReader {
	private static final Logger logger = LogManager.getLogger();

	private final static String ITEM = "item";
	private final static String TITLE = "title";
	private final static String LINK = "link";

	private URL url;

	/**
	 * A malformed URL is logged rather than thrown, and url is left unset.
	 */
	public RSSFeedReader(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			logger.error("Malformed feed URL.", e);
		}
	}

	/**
	 * Returns the items in feed order. Gives an empty list when the connection cannot be opened.
	 * On a parse error, it keeps the items completed before the error. An item is added only once
	 * its closing item tag is reached.
	 */
	public List<FeedItem> read() {
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// the feed comes from the network, so external entities are not resolved
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

		InputStream input;
		try {
			input = url.openStream();
		} catch (IOException e) {
			logger.error("Error connecting.", e);
			return Collections.emptyList();
		}

		List<FeedItem> items = new ArrayList<FeedItem>();

		XMLEventReader eventReader = null;
		try {
			eventReader = inputFactory.createXMLEventReader(input);
			FeedItem currentItem = null;
			boolean insideItem = false;
			
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();

				// Outside an item, only an item start tag matters. Title and link tags elsewhere
				// in the feed, such as the channel's own, are skipped.
				if (!insideItem) {
					if (isNewItem(event, ITEM)) {
						currentItem = new FeedItem();
						insideItem = true;
					}
				} else {
					// check for title and link inside item element
					if (isNewItem(event, TITLE)) {
						// Takes the text from the character events right after the start tag. An
						// element with no text leaves the value null.
						currentItem.setTitle(getCharacterData(eventReader));
					} else if (isNewItem(event, LINK)) {
						currentItem.setLink(getCharacterData(eventReader));
					} else if (isEndItem(event, ITEM)) {
						items.add(currentItem);
						insideItem = false;
					}
				}
			}
		} catch (XMLStreamException e) {
			logger.error("Error parsing RSS stream.", e);
		} finally {
			if (eventReader != null) {
				try {
					eventReader.close();
				} catch (XMLStreamException e) {
					logger.error("Error closing RSS reader.", e);
				}
			}
			try {
				input.close();
			} catch (IOException e) {
				logger.error("Error closing RSS stream.", e);
			}
		}

		return items;
	}

	/**
	 * Matches by local name only, so namespace prefixes are ignored.
	 */
	private boolean isNewItem(XMLEvent event, String name) {
		if (event.isStartElement()) {
			String localPart = event.asStartElement().getName().getLocalPart();

			return name.equals(localPart);
		}

		return false;
	}

	private boolean isEndItem(XMLEvent event, String name) {
		if (event.isEndElement()) {
			String localPart = event.asEndElement().getName().getLocalPart();

			return name.equals(localPart);
		}

		return false;
	}

	/**
	 * Consumes the run of character events that follows. Returns null when the next event is not character data.
	 */
	private String getCharacterData(XMLEventReader eventReader) throws XMLStreamException {
		StringBuilder result = null;

		while (eventReader.peek() instanceof Characters) {
			if (result == null) {
				result = new StringBuilder();
			}
			result.append(eventReader.nextEvent().asCharacters().getData());
		}

		return result == null ? null : result.toString();
	}

	/**
	 * Presentation object used to store items.
	 * 
	 */
	public static class FeedItem {

		private String title;
		private String link;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}
}
