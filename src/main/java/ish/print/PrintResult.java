package ish.print;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * Where a print request stands: in progress (with a percentage), done with the PDF, or failed with
 * an error.
 */
public class PrintResult implements Serializable {

	public enum ResultType {
		IN_PROGRESS,
		SUCCESS,
		FAILED;

		/**
		 * The types after which nothing changes.
		 */
		public static final Set<ResultType> RESULTS_FINISHED = EnumSet.of(SUCCESS, FAILED);
	}

	private ResultType resultType;
	private int progress;
	private byte[] result;
	private String error;

	public static PrintResult inProgress(int progress) {
		PrintResult printResult = new PrintResult();
		printResult.resultType = ResultType.IN_PROGRESS;
		printResult.progress = progress;
		return printResult;
	}

	public static PrintResult success(byte[] result) {
		PrintResult printResult = new PrintResult();
		printResult.resultType = ResultType.SUCCESS;
		printResult.progress = 100;
		printResult.result = result;
		return printResult;
	}

	public static PrintResult failed(String error) {
		PrintResult printResult = new PrintResult();
		printResult.resultType = ResultType.FAILED;
		printResult.error = error;
		return printResult;
	}

	public ResultType getResultType() {
		return resultType;
	}

	/**
	 * @return percent done
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * @return the printed document (PDF) once successful
	 */
	public byte[] getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
