package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Report;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A printable report: a Jasper report design (jrxml) for one entity, identified by its key code.
 */
public class Report extends _Report {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * @return expression matching the visible reports printing records of the given entities
	 */
	public static Expression availableFormsExpression(List<String> entities) {
		if (entities == null || entities.isEmpty()) {
			return ExpressionFactory.expFalse();
		}
		return ENTITY.in(entities).andExp(IS_VISIBLE.eq(true));
	}

	/**
	 * @return the visible reports of the given entities by name, in name order
	 */
	public static Map<String, Report> availableForms(CayenneContext context, List<String> entities) {
		Map<String, Report> result = new LinkedHashMap<>();
		for (Report report : ObjectSelect.query(Report.class).where(availableFormsExpression(entities)).orderBy(NAME.asc()).select(context)) {
			result.put(report.getName(), report);
		}
		return result;
	}

	/**
	 * @return the report with the key code, or null
	 */
	public static Report getReportWithKeyCode(String keyCode, ObjectContext context) {
		if (keyCode == null) {
			return null;
		}
		return ObjectSelect.query(Report.class).where(KEY_CODE.eq(keyCode)).selectFirst(context);
	}

	/**
	 * Reads a report design file and stores it as the report of its key code: a new report, or the existing one when the file
	 * has a greater version number (or the version is ignored). The design names the report (attribute "name" of the root
	 * element) and gives "keyCode", "entity", "versionNumber", "description" and "sortOn" as its properties.
	 *
	 * @param file the jrxml file
	 * @param context where the report is created or updated; not committed
	 * @param ignoreVersion update the existing report even if the file's version is not greater
	 * @param hidden whether the report is hidden from the report list
	 * @return the report, or the name of the existing report when the file was not newer
	 * @throws IllegalStateException if the file is not a report design naming its key code and entity
	 */
	public static Object importReport(File file, CayenneContext context, boolean ignoreVersion, boolean hidden) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("not a report design: " + file, e);
		}
		if (!"jasperReport".equals(root.getLocalName() != null ? root.getLocalName() : root.getTagName())) {
			throw new IllegalStateException("not a report design: " + file);
		}
		Map<String, String> properties = new LinkedHashMap<>();
		NodeList nodes = root.getElementsByTagName("property");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element property = (Element) nodes.item(i);
			if (property.getParentNode() == root) {
				properties.put(property.getAttribute("name"), property.getAttribute("value"));
			}
		}
		String keyCode = StringUtils.trimToNull(properties.get("keyCode"));
		String entity = StringUtils.trimToNull(properties.get("entity"));
		if (keyCode == null || entity == null) {
			throw new IllegalStateException("the report design names no key code or entity: " + file);
		}
		Integer version;
		try {
			version = properties.get("versionNumber") == null ? 1 : Integer.valueOf(properties.get("versionNumber").trim());
		} catch (NumberFormatException e) {
			throw new IllegalStateException("bad version number in " + file, e);
		}

		Report report = getReportWithKeyCode(keyCode, context);
		if (report != null && !ignoreVersion && report.getVersionNumber() != null && version <= report.getVersionNumber()) {
			return report.getName();
		}
		if (report == null) {
			report = context.newObject(Report.class);
			report.setKeyCode(keyCode);
			report.setIsVisible(true);
		}
		String name = StringUtils.trimToNull(root.getAttribute("name"));
		report.setName(name != null ? name : keyCode);
		report.setEntity(entity);
		report.setVersionNumber(version);
		report.setDescription(properties.get("description"));
		report.setSortOn(properties.get("sortOn"));
		report.setIsHidden(hidden);
		report.setData(data);
		return report;
	}

	@Override
	public String getShortRecordDescription() {
		return getName();
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.REPORT;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	/**
	 * The report's name, as the print sheet's tree of forms shows it.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
