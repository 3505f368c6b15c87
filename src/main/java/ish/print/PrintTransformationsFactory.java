package ish.print;

import ish.oncourse.ContextManager;
import ish.print.transformations.PrintTransformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.map.EntityResolver;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.map.ObjRelationship;

/**
 * Finds how records of one entity become the records of a report made for another.
 */
public final class PrintTransformationsFactory {

	/**
	 * Paths longer than this are not looked for.
	 */
	private static final int MAX_PATH_LENGTH = 3;

	private PrintTransformationsFactory() {
	}

	/**
	 * The shortest relationship paths from the records' entity to the report's entity, which is an
	 * entity name or the simple name of an interface that entities implement (e.g.
	 * PaymentInterface).
	 *
	 * @param fromEntity entity name of the records printed
	 * @param toEntity the report's entity
	 * @param reportKeyCode the report's key code
	 * @return the transformation, or null when the records are already of the report's entity or no
	 *         path leads there
	 */
	public static PrintTransformation getPrintTransformationFor(String fromEntity, String toEntity, String reportKeyCode) {
		EntityResolver resolver = ContextManager.getSharedContext().getEntityResolver();
		ObjEntity from = resolver.getObjEntity(fromEntity);
		if (from == null || toEntity == null || isOf(from, toEntity)) {
			return null;
		}

		List<String> found = new ArrayList<>();
		List<ObjEntity> frontier = new ArrayList<>();
		List<String> frontierPaths = new ArrayList<>();
		Set<String> visited = new HashSet<>();
		frontier.add(from);
		frontierPaths.add("");
		visited.add(from.getName());

		for (int length = 1; length <= MAX_PATH_LENGTH && found.isEmpty() && !frontier.isEmpty(); length++) {
			List<ObjEntity> next = new ArrayList<>();
			List<String> nextPaths = new ArrayList<>();
			Set<String> reached = new HashSet<>();
			for (int i = 0; i < frontier.size(); i++) {
				for (ObjRelationship relationship : frontier.get(i).getRelationships()) {
					ObjEntity target = resolver.getObjEntity(relationship.getTargetEntityName());
					if (target == null) {
						continue;
					}
					String path = frontierPaths.get(i).isEmpty() ? relationship.getName()
							: frontierPaths.get(i) + "." + relationship.getName();
					if (isOf(target, toEntity)) {
						found.add(path);
					} else if (!visited.contains(target.getName())) {
						next.add(target);
						nextPaths.add(path);
						reached.add(target.getName());
					}
				}
			}
			visited.addAll(reached);
			frontier = next;
			frontierPaths = nextPaths;
		}
		return found.isEmpty() ? null : new PrintTransformation(fromEntity, toEntity, found);
	}

	/**
	 * Whether records of the entity are records of the report's entity.
	 */
	private static boolean isOf(ObjEntity entity, String reportEntity) {
		if (entity.getName().equals(reportEntity)) {
			return true;
		}
		Class<?> type = entity.getJavaClass();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				if (i.getSimpleName().equals(reportEntity)) {
					return true;
				}
			}
		}
		return false;
	}
}
