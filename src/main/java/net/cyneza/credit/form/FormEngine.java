/*
 * Queues background tasks built by TaskFactory and runs them one at a time on a single worker
 * thread. getForms and commitLogs each take a fresh request id, build a task from a command name
 * and a Bundle, and hand it to submitTask. submitTask enqueues the task and starts the worker if
 * none is running. The TaskRunner drains the queue, recording the running task in currentTask
 * under lock, and clears running when the queue is empty.
 */
package net.cyneza.credit.form;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.cyneza.credit.task.BaseTask;
import net.cyneza.credit.task.TaskListener;
import net.cyneza.credit.core.TaskFactory;

public class FormEngine {
	static final String LOG_TAG = "----->"; // MyFormEngine

	private static FormEngine sInstance = null;

	/**
	 * Holds at most 32 pending tasks; submitTask refuses a new task when no capacity remains,
	 * rather than blocking.
	 */
	BlockingQueue taskQueue = new ArrayBlockingQueue(32);
	BaseTask currentTask;
	Object lock = new Object();
	boolean running = false;
	private Runnable runner = new TaskRunner(this);

	/**
	 * Request ids start at 100000 and grow by one per request, so -1 can signal that no task was
	 * created.
	 */
	private final AtomicInteger requestIds = new AtomicInteger(100000);

	private BaseTask createTask(int requestId, TaskListener listener,
			String cmd, Bundle data) {
		BaseTask t = TaskFactory.create(net.cyneza.credit.task.CreditManager.getInstance().getContext(), cmd, data);
		t.setRequestId(requestId);
		t.setCallback(listener);
		return t;
	}

	public static final synchronized FormEngine getInstance() {
		if (sInstance == null) {
			sInstance = new FormEngine();
		}
		return sInstance;
	}

	/**
	 * Synchronized, so two callers at once cannot each start a worker.
	 */
	private synchronized void startWorker() {
		if (!running) {
			running = true;
			new Thread(runner, LOG_TAG).start();
		}
	}

	public int getForms(int amount, int width, int height, Observer observer) {
		Bundle data = new Bundle();
		data.putInt("amount", amount);
		data.putInt("width", width);
		data.putInt("height", height);
		if (observer != null) {
			ArrayList<Observer> observers = new ArrayList<Observer>();
			observers.add(observer);
			// The observer is wrapped in an ArrayList, which is Serializable, so it can be stored
			// with putSerializable.
			data.putSerializable("observer", observers);
		}
		int requestId = requestIds.getAndIncrement();
		BaseTask task = createTask(requestId, null, "getForms", data);
		if (task != null) {
			submitTask(task);
		} else {
			requestId = -1;
		}
		return requestId;
	}

	public boolean submitTask(BaseTask task) {
		boolean result = false;
		if ((task != null)
				&& (taskQueue.remainingCapacity() > 0)) {
			try {
				taskQueue.put(task);
				startWorker();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				net.cyneza.credit.task.Logger.debug(LOG_TAG, //
						"[MyFormEngine] putTask failed: " + e);
			}
		}
		return result;
	}

	public int commitLogs() {
		int requestId = requestIds.getAndIncrement();
		BaseTask task = createTask(requestId, null, "commitLogs", null);
		if (task != null) {
			submitTask(task);
		} else {
			requestId = -1;
		}
		return requestId;
	}

}
