/*
 * One-shot thread that deletes every program whose start_time is more than RETENTION_MS (seven
 * days) before the moment it runs, using the owner's content resolver. A program that started
 * earlier than that cutoff is removed even if it is still airing.
 */
package ru.bellevio.android.tvg;

import ru.bellevio.android.tvg.provider.ProgramsUri;

/** Background thread that purges expired program entries from the database. */
final class CleanupThread extends Thread {
    final EpgCache owner;

    CleanupThread(EpgCache owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void run() {
        long deadline = System.currentTimeMillis() - EpgCache.RETENTION_MS;
        owner.resolver.delete(
                ProgramsUri.build(),
                "start_time<?",
                new String[] { String.valueOf(deadline) });
    }
}
