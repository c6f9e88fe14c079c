package com.belravel.common.android.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app-wide event bus. Events reach the subscribers of their class on the posting thread. The
 * last posted event of each class stays "sticky": a subscriber registering later for its class gets
 * it at once, until removeLastStickyEvent drops the sticky event last posted or handed on.
 */
public class RxBus
{
	private static final RxBus INSTANCE = new RxBus();

	private final Subject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());
	private volatile Object lastStickyEvent;
	private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();

	public static RxBus getInstance()
	{
		return INSTANCE;
	}

	public void post(Object event)
	{
		if (event == null)
			return;
		lastStickyEvent = event;
		stickyEvents.put(event.getClass(), event);
		subject.onNext(event);
	}

	public Object getLastStickyEvent()
	{
		return lastStickyEvent;
	}

	public void removeLastStickyEvent()
	{
		Object last = lastStickyEvent;
		if (last != null)
			stickyEvents.remove(last.getClass());
		lastStickyEvent = null;
	}

	public <T> Observable<T> toObservable(final Class<T> eventClass)
	{
		return subject.ofType(eventClass);
	}

	/** Subscribes to events of the class, starting with the sticky event if it is one. */
	public <T> Subscription register(final Class<T> eventClass, Action1<T> onEvent)
	{
		Object sticky = stickyEvents.get(eventClass);
		Observable<T> events = subject.ofType(eventClass);
		if (eventClass.isInstance(sticky))
		{
			lastStickyEvent = sticky;
			events = events.startWith(eventClass.cast(sticky));
		}
		return events.subscribe(onEvent, new Action1<Throwable>()
		{
			@Override
			public void call(Throwable throwable)
			{
				DLog.e("RxBus subscriber failed", throwable);
			}
		});
	}

	public boolean hasObservers()
	{
		return subject.hasObservers();
	}
}
