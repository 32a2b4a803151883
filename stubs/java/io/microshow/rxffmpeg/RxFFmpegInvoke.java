/*
 * Stand-in for the RxFFmpeg library (FFmpeg in native code), which no registry here serves and which cannot
 * run here. No codec runs: a command's output is its input file copied unchanged (the last argument is the
 * output, the one after "-i" the input), with the copy reported as progress and then as finished. A missing
 * or unreadable input, or an output that can't be written, is reported as an error. The work runs on a
 * worker thread; the subscriber hears of it on the main thread.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class RxFFmpegInvoke {

    private static RxFFmpegInvoke instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) {
            instance = new RxFFmpegInvoke();
        }
        return instance;
    }

    /** The command, run when something subscribes to it. */
    public Command runCommandRxJava(String[] command) {
        return new Command(command.clone());
    }

    public class Command {
        private final String[] arguments;

        Command(String[] arguments) {
            this.arguments = arguments;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            new Thread(() -> run(subscriber), "RxFFmpeg").start();
        }

        private void run(RxFFmpegSubscriber subscriber) {
            List<String> list = Arrays.asList(arguments);
            int inputIndex = list.indexOf("-i");
            if (inputIndex < 0 || inputIndex + 1 >= list.size() - 1) {
                mainHandler.post(() -> subscriber.onError("no input or output in the command"));
                return;
            }
            File input = new File(list.get(inputIndex + 1));
            File output = new File(list.get(list.size() - 1));
            long total = input.length();
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long progressTime = done;
                        mainHandler.post(() -> subscriber.onProgress(percent, progressTime));
                    }
                }
            } catch (IOException e) {
                mainHandler.post(() -> subscriber.onError(e.getMessage()));
                return;
            }
            mainHandler.post(subscriber::onFinish);
        }
    }
}
