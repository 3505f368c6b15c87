/*
 * Opens the directories holding this client's log files in the operating system's file manager.
 * openLogDirectories first collects directories from the file-based appenders of the active Log4j
 * configuration. It then launches one file-manager process per directory, using a command chosen
 * once for the current operating system.
 */
package ish.util;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

public class FileManagerLaunch {

    private final static Logger logger = LogManager.getLogger();

    private static final String WIN_FILE_MANAGER_OPEN_ACTION = "explorer";
    private static final String MAC_OS_FILE_MANAGER_OPEN_ACTION = "open";
    private static final String LINUX_FILE_MANAGER_OPEN_ACTION = "nautilus";

    public static void openLogDirectories() {
        Set<String> logDirs = getClientLogDirectories();
        openLogsInFileManager(logDirs);
    }

    /**
     * Picks the command once, then runs it with each directory as its only argument. On an
     * unrecognised operating system it logs an error and opens nothing.
     */
    private static void openLogsInFileManager(Set<String> logDirs) {
        String currentAction;
        if (RuntimeUtil.isRunningOnMac()) {
            currentAction = MAC_OS_FILE_MANAGER_OPEN_ACTION;
        } else if(RuntimeUtil.isRunningOnWindows()) {
            currentAction = WIN_FILE_MANAGER_OPEN_ACTION;
        } else if(RuntimeUtil.isRunningOnLinux()) {
            currentAction = LINUX_FILE_MANAGER_OPEN_ACTION;
        } else {
            logger.error("OS system is not recognized: {}", RuntimeUtil.OS_NAME);
            return;
        }

        for (String logDir : logDirs) {
            try {
                // A failure to start one process is logged, and the loop continues with the
                // remaining directories.
                Runtime.getRuntime().exec(new String[] {currentAction, logDir});
            } catch (IOException e) {
                logger.catching(e);
            }
        }
    }

    /**
     * uses only file and rolling file appenders; falls back to the current directory
     * @return set of all log directories
     */
    private static Set<String> getClientLogDirectories() {
        Set<String> dirs = new HashSet<>();

        // The cast requires Log4j core to be the active implementation, since only its context
        // exposes the configured appenders.
        LoggerContext context = (LoggerContext) LogManager.getContext(true);
        Map<String, Appender> allAppenders = context.getConfiguration().getAppenders();

        for (Appender currAppender : allAppenders.values()) {
            // here we use only file appenders to show log
            String filePath = null;
            if (currAppender instanceof FileAppender) {
                FileAppender appender = (FileAppender) currAppender;
                filePath = appender.getFileName();
            }

            // Rolling file appenders are tested on their own, because Log4j does not make them a
            // FileAppender subtype.
            if (currAppender instanceof RollingFileAppender) {
                RollingFileAppender appender = (RollingFileAppender) currAppender;
                filePath = appender.getFileName();
            }

            if (filePath != null) {

                File file = new File(filePath);
                // Only files that already exist count. The directory is the absolute path cut
                // before the last separator, so /home/u/logs/client.log gives /home/u/logs. The
                // set drops duplicates when several appenders write to the same directory.
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath();
                    dirs.add(absolutePath.substring(0, absolutePath.lastIndexOf(RuntimeUtil.FILE_SEPARATOR)));
                }
            }
        }

        if (dirs.isEmpty()) {
            logger.warn("Directories with log files not found. Logs is not writing to file");
            // An empty file name resolves to the working directory of the process.
            String currentDir = new File("").getAbsolutePath();
            dirs.add(currentDir);
        }

        return dirs;
    }
}
