package com.torrivia.baseapp;

import android.app.Activity;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrivia.baseapp.activities.BaseHostActivity;
import com.torrivia.baseapp.dialogs.Dialogs;
import com.torrivia.client.BaseClient;

import java.io.IOException;
import java.net.SocketException;

/**
 * doAction runs on a worker thread. Results and exceptions are posted to the Handler made in the
 * constructor, which is bound to the constructing thread's Looper. That thread needs a Looper, or
 * new Handler() throws.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
/**
 * 
 * Базовый класс для всех взаимодействий с сервером
 * @param <C> {@link BaseClient}
 */
public abstract class BaseAction<T, C extends BaseClient> {
	/**
	 * {@link Activity} вызвавший это действие
	 */
	protected Activity activity;
	private boolean background = false;
	private C client;
	private Handler handler;
	private boolean canceled = false;
	private Thread thread;
	// The activity must be a BaseHostActivity, because progress handling casts it.
	public BaseAction(Activity activity) {
		super();
		this.activity = activity;
		client = getClientInstance(activity);
		handler = new Handler();
	}
	/**
	 * Выполняется перед {@link #doAction(BaseClient)}
	 * @return true, если предоставленные данные удовлетворяют действию, false если нет
	 */
	public boolean prepare(){
		return true;
	};
	/**
	 * Завершение работы с {@link BaseAction}
	 */
	public void onFinished(){};
	/**
	 * Выполняется после {@link #doAction(BaseClient)}
	 * @param result
	 */
	public void onResult(T result){};
	/**
	 * Выполняется после {@link #cancel()}
	 */
	public void onCancel() {};
	protected abstract C getClientInstance(Activity activity);
	/**
	 * Метод выполняется в отдельном потоке
	 * @param client
	 * @return данные, полученные с сервера
	 * @throws IOException 
	 */
	public abstract T doAction(C client) throws IOException, InterruptedException;
	/**
	 * Устанавливает флаг фонового загрузки
	 * @param background
	 */
	public void setBackground(boolean background) {
		this.background = background;
	}
	/**
	 * @return фоновый ли обмен с сервером
	 */
	public boolean isBackground() {
		return background;
	}
	private BaseHostActivity getBaseHostActivity() {
		return (BaseHostActivity)activity;
	}
	/**
	 * Запускает действие в отдельном потоке после {@link #prepare()}
	 */
	public void execute() {
		boolean prepareOk = prepareInternal();
		if(!prepareOk)
			return;
		thread = new Thread(){
			@Override
			public void run() {
				T result;
				try {
					result = doAction(client);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The cancel flag is checked at delivery time, so a cancel after
							// doAction returns still suppresses onResult.
							if(!canceled){
								onResultInternal(result);
							}
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							processIOExceptionInternal(e);
						}
					});
				}catch (final RuntimeException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							processRuntimeExceptionInternal(e);
						}
					});
				} catch (InterruptedException e) {
					//thread interrupted
				}finally{
					onFinished();
				}
			}
		};
		thread.start();
	}
	/**
	 * Запускает действие в отдельном потоке без вызова {@link #prepare()}
	 * @param silent не используется
	 */
	public void execute(boolean silent) {
		thread = new Thread(){
			@Override
			public void run() {
				T result;
				try {
					result = doAction(client);
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(!canceled)
								onResultInternal(result);
						}
					});
					
				} catch (final IOException e) {
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							processIOExceptionInternal(e);
						}
					});
				}catch (final RuntimeException e) {
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							processRuntimeExceptionInternal(e);
						}
					});
				} catch (InterruptedException e) {
					//thread interrupted
				}finally{
					onFinished();
				}
			}
		};
		thread.start();
	}
	private boolean prepareInternal(){
		boolean prepare = prepare();
		if(prepare){
			// Registers this action before showing the indicator. Background actions never show
			// it.
			getBaseHostActivity().getProgress().setCurrentAction(this);
			if(!isBackground()){
				getBaseHostActivity().getProgress().setVisibility(true);
			}
		}
		return prepare;	
	}
	private void onCancelInternal() {
		onCancel();
	}
	protected void onResultInternal(T result){
		getBaseHostActivity().getProgress().setCurrentAction(null);
		if(!isBackground()){
			getBaseHostActivity().getProgress().setVisibility(false);
		}
		onResult(result);
	}
	protected void processIOExceptionInternal(IOException e){
		getBaseHostActivity().getProgress().setCurrentAction(null);
		if(!isBackground()){
			getBaseHostActivity().getProgress().setVisibility(false);
		}
		// A SocketException, or a message containing "Request aborted", is dropped silently after
		// the progress indicator is hidden.
		if(e instanceof SocketException){
			return;
		}
		if(e.getMessage()!=null && e.getMessage().contains("Request aborted")){
			return;
		}
		processIOException(e);
	}
	protected void processIOException(IOException e) {
		e.printStackTrace();
		if(!isBackground()){
			Dialogs.showText(activity, R.string.check_internet_connection_please);
		}
	}
	protected void processRuntimeExceptionInternal(RuntimeException e) {
		processRuntimeException(e);
	}
	protected void processRuntimeException(RuntimeException e) {
		// Rethrown inside the posted Runnable, so it escapes on the Handler's thread unless a
		// subclass overrides this method.
		throw e;
	}
	public Activity getActivity() {
		return activity;
	}
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Отмена запроса к серверу
	 */
	public void cancel() {
		// The flag is set first so that any result already posted is ignored. thread is null if
		// execute was never called. onCancel runs on the caller's thread.
		canceled = true;
		client.cancel();
		if(thread != null)
			thread.interrupt();
		onCancelInternal();
	}
	/**
	 * @return отменён ли запрос
	 * @see #cancel()
	 */
	public boolean isCanceled() {
		return canceled;
	}
	/**
	 * Проверяет наличие текста в {@link EditText}
	 */
	public boolean checkRequired(EditText et){
		// Text made only of whitespace counts as empty.
		String text = et.getText().toString().trim();
		if(text.length() == 0){
			et.setError("Required");
			return false;
		}
		return true;
	}
	/**
	 * Проверяет, отмечен ли {@link CheckBox}
	 */
	public boolean checkRequiredCheckbox(CheckBox checkBox){
		if(!checkBox.isChecked()){
			checkBox.setError("Required");
			return false;
		}
		return true;
	}
	/**
	 * Возвращает текст из {@link EditText}
	 */
	public String getText(EditText editText){
		return editText.getText().toString().trim();
	}
}
