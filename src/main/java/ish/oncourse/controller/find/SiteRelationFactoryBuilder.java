/*
 * Maps each kind of related record offered for highlighted sites to a lookup that builds its
 * expression only when called, reading the site ids at that moment. A class is found through the
 * site of a room: either the class's own room or a session's room. The result is narrowed by
 * RoomRelationFactoryBuilder.currentClasses. Rooms are matched on their site id.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.entity.SiteListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Builds the related-record lookups offered for highlighted sites.
 */
public class SiteRelationFactoryBuilder {

	public static enum RelatedRecordsType {
		CURRENT_CLASSES("Current classes"),
		ROOMS("Rooms"),
		DOCUMENTS("Documents");

		private String title;

		private RelatedRecordsType(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final SiteListController source, final FindRelatedRecordsHandler handler) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

		// classes held at one of the sites, by default room or by a session's room
		callableExps.put(RelatedRecordsType.CURRENT_CLASSES, () -> {
			// This suffix is shared by both class paths. Its "+" makes the join outer, so a class
			// with no sessions can still match through its own room. For ids [2], a class whose
			// room belongs to site 2 matches.
			String siteId = "+." + Room.SITE.getName() + "+." + Site.ID.getName();
			Expression atSite = ExpressionFactory.inExp(CourseClass.ROOM.getName() + siteId, source.highlightedRecordsIds())
					.orExp(ExpressionFactory.inExp(CourseClass.SESSIONS.getName() + "+." + Session.ROOM.getName() + siteId,
							source.highlightedRecordsIds()));
			return atSite.andExp(RoomRelationFactoryBuilder.currentClasses());
		});
		// A single path with no OR, so an inner join loses nothing.
		callableExps.put(RelatedRecordsType.ROOMS, () -> Room.SITE.dot(Site.ID).in(source.highlightedRecordsIds()));
		callableExps.put(RelatedRecordsType.DOCUMENTS, () -> handler.getRelDocumentsExp());

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
