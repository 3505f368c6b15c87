/*
 * Maps each kind of related record offered for highlighted rooms to a lookup that builds its
 * Cayenne expression only when called, so the room ids are read from the list at that moment. The
 * class lookup matches on either of two room paths and narrows the result with currentClasses,
 * which the site builder also uses. The document lookup is passed on to the handler, and the map
 * is wrapped in a RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Session;
import ish.oncourse.controller.entity.RoomListController;
import ish.persistence.CommonExpressionFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Builds the related-record lookups offered for highlighted rooms.
 */
public class RoomRelationFactoryBuilder {

	public static enum RelatedRecordsType {
		CURRENT_CLASSES("Current classes"),
		DOCUMENTS("Documents");

		private String title;

		private RelatedRecordsType(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * Neither source nor handler is read here. Each lambda calls them when its lookup runs, so
	 * rooms highlighted after build are still used.
	 */
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final RoomListController source, final FindRelatedRecordsHandler handler) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

		// classes held in one of the rooms, by default room or by a session's room
		callableExps.put(RelatedRecordsType.CURRENT_CLASSES, () -> {
			// The "+" after each relationship name makes that step an outer join in a Cayenne
			// path. With inner joins, the session join would drop a class with no sessions, and
			// the room branch of the OR could never match it. For highlighted ids [3, 5], a class
			// whose own room is 5 matches even if it has no sessions.
			Expression inRoom = ExpressionFactory.inExp(CourseClass.ROOM.getName() + "+." + Room.ID.getName(), source.highlightedRecordsIds())
					.orExp(ExpressionFactory.inExp(CourseClass.SESSIONS.getName() + "+." + Session.ROOM.getName() + "+." + Room.ID.getName(),
							source.highlightedRecordsIds()));
			return inRoom.andExp(currentClasses());
		});
		callableExps.put(RelatedRecordsType.DOCUMENTS, () -> handler.getRelDocumentsExp());

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}

	/**
	 * Classes not cancelled that have not ended before today.
	 */
	static Expression currentClasses() {
		// A null end date counts as not ended. The cutoff comes from new Date() each time this
		// runs, so a lookup built yesterday uses today's cutoff.
		Expression notEnded = CourseClass.END_DATE_TIME.isNull()
				.orExp(CourseClass.END_DATE_TIME.gte(CommonExpressionFactory.previousMidnight(new Date())));
		return CourseClass.IS_CANCELLED.isFalse().andExp(notEnded);
	}
}
