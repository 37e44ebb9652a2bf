// Stand-in for the Tapjoy SDK: TJPlacement, whose content is ready right after a request and has no rewards of its own.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private volatile boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        final TJPlacement self = this;
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    if (listener != null) {
                        listener.onRequestFailure(self, new TJError(-1, "Tapjoy is not connected"));
                    }
                    return;
                }
                // Content is ready at once in this stub, with nothing fetched, while Tapjoy's
                // placement loads content from its servers first.
                contentReady = true;
                if (listener != null) {
                    listener.onRequestSuccess(self);
                    listener.onContentReady(self);
                }
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        // No screen opens in this stub: the show is only recorded, and onContentDismiss comes only
        // from Tapjoy.dismissShownContent.
        Tapjoy.recordShown(this);
        final TJPlacement self = this;
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentShow(self);
                }
            }
        });
    }

    void dismiss() {
        final TJPlacement self = this;
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentDismiss(self);
                }
            }
        });
    }
}
