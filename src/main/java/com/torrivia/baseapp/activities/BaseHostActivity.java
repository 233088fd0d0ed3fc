package com.torrivia.baseapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torrivia.baseapp.R;
import com.torrivia.baseapp.views.Progress;
import com.torrivia.downloader.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Активность-хост: все экраны приложения - фрагменты в её layout (R.layout.activity_host).
 * <ul>
 * <li>экран (контейнер R.id.screen): {@link #showScreen} - корневой, {@link #showScreenAbove} и
 * {@link #showScreenWithBackStack} - поверх, с записью в back stack;</li>
 * <li>оверлей (R.id.overlay) поверх экрана и меню, {@link #showOverlay}; видео (R.id.video)
 * поверх оверлея, {@link #showVideo}. Каждый оверлей - запись back stack с именем
 * {@link #OVERLAY}; такие записи всегда лежат сверху (показ экрана закрывает оверлеи);</li>
 * <li>боковое меню (R.id.menu_holder с фрагментом R.id.menu) и индикатор R.id.progress.</li>
 * </ul>
 * Состояние экранов и оверлеев берётся из FragmentManager, так как фрагменты закрывают себя и сами
 * (popBackStackImmediate). Переходы, запрошенные после сохранения состояния активности,
 * выполняются при её возобновлении.
 */
public abstract class BaseHostActivity extends FragmentActivity {
	private static final String OVERLAY = "overlay";

	/**
	 * true, пока активность на паузе
	 */
	protected boolean isInBackground = false;
	private ImageDownloader imageDownloader;
	private Progress progress;
	private View menuHolder;
	private View overlay;
	private View video;
	private final List<Runnable> afterResume = new ArrayList<Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageDownloader = new ImageDownloader(this);
		imageDownloader.start();
		setContentView(R.layout.activity_host);
		progress = new Progress(findViewById(R.id.progress));
		menuHolder = findViewById(R.id.menu_holder);
		// a tap on the dimmed area beside the menu closes it; the menu itself keeps its taps
		menuHolder.setOnClickListener(v -> closeMenu());
		getSupportFragmentManager().findFragmentById(R.id.menu).getView().setClickable(true);
		// the overlay and video layers take every touch while they show something
		overlay = findViewById(R.id.overlay);
		video = findViewById(R.id.video);
		overlay.setClickable(true);
		video.setClickable(true);
		getSupportFragmentManager().addOnBackStackChangedListener(this::showLayers);
		showLayers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInBackground = false;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		List<Runnable> calls = new ArrayList<Runnable>(afterResume);
		afterResume.clear();
		for (Runnable call : calls)
			call.run();
	}

	@Override
	protected void onPause() {
		isInBackground = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		imageDownloader.stop();
		super.onDestroy();
	}

	/**
	 * Results of requests started by the activity itself (e.g. a purchase) go to every fragment
	 * shown; those started by a fragment go only to it (FragmentActivity does that).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode >> 16) != 0)
			return;
		for (Fragment fragment : getSupportFragmentManager().getFragments())
			if (fragment != null)
				fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (!progress.cancel())
			back();
	}

	public Progress getProgress() {
		return progress;
	}

	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}

	/**
	 * Корневой экран: закрывает меню, панель, оверлеи и экраны из back stack.
	 */
	public void showScreen(final Fragment fragment) {
		if (later(() -> showScreen(fragment)))
			return;
		closeNavigation();
		clearBackstack();
		commit(getSupportFragmentManager().beginTransaction().replace(R.id.screen, fragment));
		onScreenAdded();
	}

	/**
	 * Экран поверх текущего, который остаётся (скрытым) под ним.
	 */
	public void showScreenAbove(final Fragment fragment) {
		if (later(() -> showScreenAbove(fragment)))
			return;
		closeNavigation();
		clearOverlay();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment current = getCurrentScreen();
		if (current != null)
			transaction.hide(current);
		commit(transaction.add(R.id.screen, fragment).addToBackStack(null));
		onScreenAdded();
	}

	/**
	 * Экран вместо текущего с записью в back stack; tag - тег фрагмента и имя записи.
	 */
	public void showScreenWithBackStack(final Fragment fragment, final String tag) {
		if (later(() -> showScreenWithBackStack(fragment, tag)))
			return;
		closeNavigation();
		clearOverlay();
		commit(getSupportFragmentManager().beginTransaction().replace(R.id.screen, fragment, tag).addToBackStack(tag));
		onScreenAdded();
	}

	/**
	 * Оверлей вместо текущего оверлея, с записью в back stack: по "назад" возвращается прежний.
	 */
	public void showOverlay(final Fragment fragment) {
		if (later(() -> showOverlay(fragment)))
			return;
		closeNavigation();
		commit(getSupportFragmentManager().beginTransaction().replace(R.id.overlay, fragment).addToBackStack(OVERLAY));
	}

	/**
	 * Видео поверх оверлея; закрывается, как оверлей.
	 */
	public void showVideo(final Fragment fragment) {
		if (later(() -> showVideo(fragment)))
			return;
		commit(getSupportFragmentManager().beginTransaction().add(R.id.video, fragment).addToBackStack(OVERLAY));
	}

	/**
	 * Закрывает все оверлеи (и видео) вместе с их записями в back stack.
	 */
	public void clearOverlay() {
		if (later(() -> clearOverlay()))
			return;
		FragmentManager fm = getSupportFragmentManager();
		int first = fm.getBackStackEntryCount();
		while (first > 0 && OVERLAY.equals(fm.getBackStackEntryAt(first - 1).getName()))
			first--;
		if (first < fm.getBackStackEntryCount())
			fm.popBackStackImmediate(fm.getBackStackEntryAt(first).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Снимает весь back stack: экраны поверх корневого и оверлеи.
	 */
	public void clearBackstack() {
		if (later(() -> clearBackstack()))
			return;
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Закрывает текущий экран (и оверлеи над ним), возвращая нижний.
	 */
	public void hideScreen() {
		if (later(() -> hideScreen()))
			return;
		FragmentManager fm = getSupportFragmentManager();
		for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
			if (!OVERLAY.equals(fm.getBackStackEntryAt(i).getName())) {
				fm.popBackStackImmediate(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				return;
			}
		}
	}

	public Fragment getCurrentScreen() {
		return top(R.id.screen);
	}

	public Fragment getCurrentOverlay() {
		return top(R.id.overlay);
	}

	public boolean isOverlayVisible() {
		return getCurrentOverlay() != null;
	}

	/**
	 * Назад: сначала {@link #prepareBack()}, затем закрытие меню, затем снятие верхней записи back
	 * stack; если снимать нечего, активность закрывается.
	 */
	public void back() {
		if (isFinishing() || later(() -> back()))
			return;
		if (prepareBack())
			return;
		if (menuHolder.getVisibility() == View.VISIBLE) {
			closeMenu();
			return;
		}
		if (!getSupportFragmentManager().popBackStackImmediate())
			finish();
	}

	public void openMenu() {
		if (isOverlayPanelVisible())
			hideOverlayPanel();
		menuHolder.setVisibility(View.VISIBLE);
	}

	public void closeMenu() {
		menuHolder.setVisibility(View.GONE);
	}

	/**
	 * Вызывается после показа экрана.
	 */
	public void onScreenAdded() {
	}

	/**
	 * Первый шаг {@link #back()}.
	 * @return true, если "назад" уже обработано
	 */
	protected boolean prepareBack() {
		return false;
	}

	protected abstract boolean isOverlayPanelVisible();

	protected abstract void hideOverlayPanel();

	private void closeNavigation() {
		closeMenu();
		if (isOverlayPanelVisible())
			hideOverlayPanel();
	}

	/**
	 * Every overlay and video change is a back stack change.
	 */
	private void showLayers() {
		overlay.setVisibility(top(R.id.overlay) != null ? View.VISIBLE : View.GONE);
		video.setVisibility(top(R.id.video) != null ? View.VISIBLE : View.GONE);
	}

	private void commit(FragmentTransaction transaction) {
		transaction.commitAllowingStateLoss();
		// callers read the new state right away
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Fragment transactions are not allowed once the state is saved: the call is then kept and
	 * run on resume.
	 * @return true if the call was put off
	 */
	private boolean later(Runnable call) {
		if (!getSupportFragmentManager().isStateSaved())
			return false;
		afterResume.add(call);
		return true;
	}

	private Fragment top(int containerId) {
		List<Fragment> added = getSupportFragmentManager().getFragments();
		for (int i = added.size() - 1; i >= 0; i--)
			if (added.get(i) != null && added.get(i).getId() == containerId)
				return added.get(i);
		return null;
	}
}
