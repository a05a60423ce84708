/*
 * Runs doInBackground on a single-thread executor and reports back on the main looper. execute
 * calls onPreExecute on the caller's thread and submits the work. It then queues a kind-2
 * TaskRunnable that waits for the work's Future and posts a kind-0 (post-execute) or kind-1
 * (cancelled) TaskRunnable to the main-thread handler. The cancelled flag, the Future and the
 * stored result are shared across the calling, executor and main threads.
 */
package com.epson.mobilephone.common.license.webapi;

import android.os.Handler;
import android.os.Looper;

import app.task.DispatchRunnable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConcurrentTask<Params, Progress, Result> {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private Status status = Status.PENDING;
	private Future<Result> resultFuture;
	private ExecutorService executor;
	private Result result;

	/**
	 * 開始前に呼ばれる。
	 */
	public void onPreExecute() {}

	/**
	 * バックグランドで動作する処理をここに記述
	 *
	 * @param params 開始メソッド時に指定された引数
	 * @return バックグランドで動作する処理結果
	 */
	public abstract Result doInBackground(Params... params);

	/**
	 * 開始完了後に呼ばれる。（メインスレッド上）
	 *
	 * @param result 処理結果
	 */
	public void onPostExecute(Result result) {}

	/**
	 * プログレスの更新時に呼ばれる。（メインスレッド上）
	 *
	 * @param values 進捗値
	 */
	public void onProgressUpdate(Progress values) {}

	/**
	 * The cancel path posts a TaskRunnable that calls onCancelled() directly, so that path never
	 * goes through this overload.
	 */
	public void onCancelled(Result result) {
		onCancelled();
	}

	/**
	 * キャンセル時に呼ばれる。
	 * （※cancel(boolean) メソッドより、 cancel 状態にされた場合のみ）
	 */
	public void onCancelled() {}

	// Runnable から呼び出すための中継メソッド
	public static void invokePublishProgress(ConcurrentTask task, Object values) {
		task.deliverProgress(values);
	}

	public static void invokeOnPostExecute(ConcurrentTask task) {
		task.deliverPostExecute();
	}

	public static void invokeOnFinished(ConcurrentTask task) {
		task.deliverFinished();
	}

	@SafeVarargs
	public final Future<Result> execute(final Params... params) {
		status = Status.RUNNING;
		onPreExecute();
		try {
			executor = Executors.newSingleThreadExecutor();
			resultFuture = executor.submit(() -> doInBackground(params));
			// With only one thread, this step starts only after doInBackground ends; the shutdown
			// below still lets both queued tasks run.
			executor.submit(new TaskRunnable(this, 2));
			return resultFuture;
		} finally {
			if (executor != null) {
				executor.shutdown();
			}
		}
	}

	/**
	 * スレッド実行中の場合、スレッドをキャンセルするために使用します。
	 *
	 * @param mayInterruptIfRunning スレッド中断の有無
	 */
	public final void cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		if (resultFuture != null) {
			resultFuture.cancel(mayInterruptIfRunning);
		}
	}

	private void deliverPostExecute() {
		onPostExecute(result);
	}

	private void deliverFinished() {
		try {
			// A cancel() before this point skips get(). If doInBackground threw, get() throws
			// ExecutionException, which is only printed: no callback is posted and status stays
			// RUNNING.
			if (isCancelled()) {
				handler.post(new TaskRunnable(this, 1));
			} else {
				// Stored before posting so that deliverPostExecute can read it on the main thread.
				result = resultFuture.get();
				handler.post(new TaskRunnable(this, 0));
			}
			status = Status.FINISHED;
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
	}

	private void deliverProgress(Object values) {
		// 内部的に Object型でキャストするが、Progress型でキャスト済みの値が渡される
		//noinspection unchecked
		onProgressUpdate((Progress) values);
	}

	/**
	 * プログレスを通知する
	 * （サブスレッドから呼び出し可能）
	 *
	 * @param values 進捗状況を示す値
	 */
	@SuppressWarnings("UnusedDeclaration")
	public final void publishProgress(final Progress values) {
		// Progress published after cancel() is dropped.
		if (!isCancelled()) {
			handler.post(new DispatchRunnable(8, this, values));
		}
	}

	public final Status getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public enum Status {
		FINISHED,
		PENDING,
		RUNNING
	}
}
