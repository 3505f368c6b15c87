package ish.oncourse.util.export.avetmiss7;

/**
 * The AVETMISS 7 export window, laid out as the AVETMISS 6 one.
 */
public class ExportView extends ish.oncourse.util.export.avetmiss6.ExportView {
	private static final long serialVersionUID = 1L;

	public ExportView(Avetmiss7Controller controller) {
		super(controller, "AVETMISS 7 export");
	}
}
