package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Polls every 2 s until the monitor stops or is cancelled, or until the interrupt file is
 * signalled.
 */
class InterruptWatcher2 extends Thread {

    private final ProcessMonitor owner;
    
    InterruptWatcher2(final ProcessMonitor owner) {
        this.owner = owner;
    }

    /**
     * The first line of the interrupt file names the source. Only "SCHEDULER" counts as the
     * scheduler, and an empty file or a failed read is treated as a user interrupt.
     */
    private final void readInterruptReason() {

        try {

            final File interruptFile = owner.source.getInterruptFile();
            final BufferedReader br = new BufferedReader(new FileReader(interruptFile));
            try {
                String reason = br.readLine();
                if ("SCHEDULER".equals(reason)) {
                    owner.events.fireInterruptedBySchedulerEvent(reason);
                } else {
                    owner.events.fireInterruptedByUserEvent(reason);
                }
            } finally {
                br.close();
            }

        } catch (IOException e) {
            owner.events.fireInterruptedByUserEvent("");
        }

    }

    public final void run() {
        try {

            ControlFileHandle lockFileHandle = new ControlFileHandle(owner.source.getLockFile());
            ControlFileHandle interruptFileHandle = new ControlFileHandle(owner.source.getInterruptFile());
            
            // The lock is touched once at the start. After that it is touched every 30 polls,
            // about 60 s, and a collection is requested every 15 polls, about 30 s.
            lockFileHandle.touch();
            try {
                int i = 1;
                while (!owner.stopped) {
                    // The sleep runs before the checks, so the first check happens 2 s after
                    // start.
                    owner.delay.sleep(2000L);
                    if (owner.cancelled) {
                        break;
                    }
                    if (interruptFileHandle.isSignalled()) {
                        readInterruptReason();
                        break;
                    }
                    if (i % 30 == 0) {
                        lockFileHandle.touch();
                    }
                    if (i % 15 == 0) {
                        System.gc();
                    }
                    i++;
                }
            } finally {
                // Both handles are released however the loop ends.
                lockFileHandle.release();
                interruptFileHandle.release();
            }

        } catch (IOException ioex) {
            owner.events.fireLogErrorEvent(ioex);
        }
    }

}
