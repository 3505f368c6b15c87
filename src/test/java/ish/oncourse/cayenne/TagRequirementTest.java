/*
 * Checks how tag groups are gathered from tag requirements, and how a tag tree reports its root,
 * its path name and all the tags below a tag.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TagRequirementTest {

	private static Tag tag(String name) {
		Tag tag = new Tag();
		tag.setName(name);
		return tag;
	}

	private static TagRequirement requirement(Tag group) {
		TagRequirement requirement = new TagRequirement();
		requirement.setEntityIdentifier(TaggableClasses.COURSE);
		requirement.setTag(group);
		return requirement;
	}

	@Test
	void tagGroupsAreDistinctAndInNameOrder() {
		Tag subjects = tag("Subjects");
		Tag locations = tag("locations");
		List<Tag> groups = TagRequirement.tagGroupsOf(Arrays.asList(requirement(subjects), requirement(locations), requirement(subjects)));
		// The repeated group appears only once, and lowercase "locations" is expected before
		// "Subjects", which plain character order would not give.
		assertEquals(Arrays.asList(locations, subjects), groups);
	}

	@Test
	void tagTreePathsAndChildren() {
		Tag subjects = tag("Subjects");
		Tag arts = tag("Arts");
		Tag painting = tag("Painting");
		// Each link is set both ways, as a child of the parent and as the parent of the child.
		subjects.addToChildTags(arts);
		arts.setParentTag(subjects);
		arts.addToChildTags(painting);
		painting.setParentTag(arts);

		assertEquals(subjects, painting.getRoot());
		assertEquals("Subjects / Arts / Painting", painting.getPathName());
		// getAllChildren holds grandchildren as well as children, here in the order Arts, then
		// Painting.
		assertEquals(Arrays.asList(arts, painting), Arrays.asList(subjects.getAllChildren().values().toArray()));
	}
}
