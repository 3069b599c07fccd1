/*
 * Watches one directory for changes to its entries or to itself. Every event is reported to the
 * loader as a content change, whatever its type or path.
 */
package ru.bellevio.android.iptv.common;

import android.os.FileObserver;

final class DirectoryObserver extends FileObserver {

    final FileListLoader loader;

    DirectoryObserver(final FileListLoader loader, String path) {
        super(path, FileObserver.MODIFY | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE
                | FileObserver.DELETE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
        this.loader = loader;
    }

    @Override
    public void onEvent(int i, String path) {
        loader.onContentChanged();
    }
}
