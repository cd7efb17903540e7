// Stand-in for the com.ypy.eventbus EventBus (not served on Maven Central): hands each call on to greenrobot EventBus 2.4.0, which delivers to the same public onEvent methods.
package com.ypy.eventbus;

/**
 * Only register, unregister and post are offered here; the library also has sticky events.
 */
public class EventBus {
	private static final EventBus defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());

	private final de.greenrobot.event.EventBus bus;

	private EventBus(de.greenrobot.event.EventBus bus) {
		this.bus = bus;
	}

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
