// Stand-in for Forge 43 (the host), written from this mod's calls; not the real class.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    /** Queued for the main thread after every listener has run; the host calls runEnqueuedWork. */
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(task);
        futures.add(f);
        return f;
    }

    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
                throw e;
            }
        }
        work.clear();
        futures.clear();
    }
}
