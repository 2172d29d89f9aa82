/*
 * Turns a throwable and its cause chain into stack trace text, writes it with
 * FileUtils.writeCrashLog and logs it as an error.
 */
package app.common.crash;

import android.content.Context;

import app.util.FileUtils;
import app.util.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashSaver {

    public static final void saveCrashLog(Context mContext, Throwable ex, boolean bail) {
        String info = "";
        Writer writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable tmpThrowable = ex.getCause();
            // printStackTrace already includes Caused by sections, so each cause then appears
            // again as its own trace; a chain of two causes yields the top trace plus two more.
            while (tmpThrowable != null) {
                tmpThrowable.printStackTrace(printWriter);
                tmpThrowable = tmpThrowable.getCause();
            }
            info = writer.toString();
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logError("CrashSaver catch: " + e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.logException(e);
                    Logger.logError("CrashSaver finally: " + e.toString());
                }
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
        // Runs after the finally block; if formatting failed, info keeps its initial value and is
        // still written and logged.
        FileUtils.writeCrashLog(info);
        Logger.logError("CrashSaver: " + info);
    }
}
