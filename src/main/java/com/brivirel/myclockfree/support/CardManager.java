/*
 * Holds a shared queue of promotional cards and shows them through the attached MainActivity's
 * fragment manager. attach records the activity and starts the session clock, and detach clears
 * it. The can* checks combine feature flags and counters from AppSettings (clean launches, alarm
 * save attempts) to decide when a card is due. The add*Card methods build a Card with an action
 * listener and pass it to addCard, which drops duplicates by type and calls showCards. showCards
 * empties the queue only while the activity is resumed and idle.
 */
package com.brivirel.myclockfree.support;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.am3g.InAppLauncher;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.Card;
import com.brivirel.myclockfree.fragments.SleepFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.DeviceUtils;

import java.util.ArrayList;

public class CardManager {

	public static CardManager instance;
	/**
	 * Static, so it is set at class load and again on each attach; refreshIfStale measures session
	 * length from it.
	 */
	public static long lastShownTime = System.currentTimeMillis();
	/**
	 * Pending cards, with at most one of each CardType because addCard rejects a type already
	 * queued.
	 */
	public final ArrayList<Card> cards = new ArrayList<>();
	@Nullable
	public MainActivity activity;
	public final AppSettings prefs;
	/**
	 * Set once a visible card type has been shown; it blocks the nightstand and sleep timer cards
	 * until resetState starts a new launch.
	 */
	public boolean startCardShown = false;

	public CardManager() {
		prefs = App.getAppSettingsOrNull();
	}

	public static CardManager getInstance() {
		if (instance == null) {
			instance = new CardManager();
		}
		return instance;
	}

	/**
	 * Cards added while no activity is attached are dropped silently.
	 */
	public final void addCard(Card card) {
		if (activity == null) {
			return;
		}

		// a card of the same type is already queued
		for (int i = 0; i < cards.size(); i++) {
			// Null slots are skipped here, and showCards removes them.
			if (cards.get(i) != null) {
				if (cards.get(i).getCardType() == card.getCardType()) {
					return;
				}
			}
		}

		cards.add(card);

		// May show the card at once, or leave it queued until showCards is called while the
		// activity is resumed and idle.
		showCards();
	}

	public void showCards() {

		// While the in-app launcher is enabled, nothing is shown and the queue is kept.
		if (InAppLauncher.isEnabled()) {
			return;
		}

		// With no activity attached, any queued cards are discarded rather than kept for later.
		if (activity == null && cards.size() != 0) {
			cards.clear();
			return;
		}

		if (activity != null && !activity.isResumed()) {
			return;
		}

		if (activity != null && activity.isIdle()) {
			// Walks from the end so that removing index i-1 never shifts an entry not yet visited.
			// Cards are shown newest first, and every entry is removed, including nulls.
			for (int i = cards.size(); i > 0; i--) {
				if (cards.get(i - 1) != null) {
					cards.get(i - 1).show(activity.getSupportFragmentManager(), "card");
					// Only card types marked visible count toward startCardShown.
					if (cards.get(i - 1).getCardType().isVisible()) {
						startCardShown = true;
					}
				}
				cards.remove(i - 1);
			}
		}

	}

	/**
	 * False when detached and true when there is no intent or no extras. Otherwise it is true if
	 * the activity flags a deep link or the extras lack "deep_link_source".
	 */
	public final boolean isLaunchedWithoutDeepLink() {
		if (activity == null) {
			return false;
		}

		Intent intent = activity.getIntent();
		if (intent == null) {
			return true;
		}

		Bundle extras = intent.getExtras();
		if (extras == null) {
			return true;
		}

		return activity.hasDeepLink || !extras.containsKey("deep_link_source");
	}

	public boolean canShowNightstandCard() {
		if (!prefs.isFlagSet("card_nightstand")) {
			return false;
		}

		if (!isLaunchedWithoutDeepLink()) {
			return false;
		}

		// Due on clean launches 6, 12, 20, 40, 60, … ((n-20)%20==0 for n≥20). It is suppressed
		// once another card showed this launch or a long session was recorded.
		int appCleanLaunches = prefs.getAppCleanLaunches();
		return !startCardShown && !prefs.isLongSessionRegistered() &&
				(appCleanLaunches == 6 ||
						appCleanLaunches == 12 ||
						(appCleanLaunches >= 20 && (appCleanLaunches - 20) % 20 == 0));
	}

	public boolean canShowPreAlarmCard() {
		if (!prefs.isFlagSet("card_gentleprealarm")) {
			return false;
		}

		// Due on save attempts 15, 22, 30, 60, 90, …, and only while pre-alarm is off. Unlike the
		// other two checks, it ignores deep links and startCardShown.
		int alarmSaveAttempt = prefs.getAlarmSaveAttempt();
		return !prefs.isPrealarmEnabled() &&
				(alarmSaveAttempt == 15 ||
						alarmSaveAttempt == 22 ||
						(alarmSaveAttempt >= 30 && (alarmSaveAttempt - 30) % 30 == 0));
	}

	/**
	 * The pre-alarm card is not part of this check.
	 */
	public boolean canShowAnyCard() {
		return canShowNightstandCard() || canShowSleepTimerCard();
	}

	public boolean canShowSleepTimerCard() {
		if (!prefs.isFlagSet("card_sleeptimer")) {
			return false;
		}

		if (!isLaunchedWithoutDeepLink()) {
			return false;
		}

		// Due on clean launches 10, 16, 24, 48, 72, …, and only while the sleep timer option is
		// off.
		int appCleanLaunches = prefs.getAppCleanLaunches();
		return !startCardShown && !prefs.isSleepTimerOptionEnabled() &&
				(appCleanLaunches == 10 ||
						appCleanLaunches == 16 ||
						(appCleanLaunches >= 24 && (appCleanLaunches - 24) % 24 == 0));
	}

	/**
	 * Call once per new launch: it re-allows start cards and advances the launch counter used by
	 * the checks above.
	 */
	public void resetState() {
		startCardShown = false;
		prefs.incrementAppCleanLaunches();
		prefs.getAppCleanLaunches();
	}

	/**
	 * The counter advances even for a null alarm. The stored id lets the pre-alarm card's action
	 * open that alarm.
	 */
	public void onAlarmChanged(AlarmBase alarm) {
		prefs.incrementAlarmSaveAttempt();
		if (alarm != null) {
			prefs.setAlarmSaveAttemptId(alarm.getId());
			Analytics.logAlarmSaved(alarm);
		}

		// The check and the add go through the shared instance, not necessarily this object.
		if (!DeviceUtils.shouldSkipCards() && getInstance().canShowPreAlarmCard()) {
			getInstance().addPreAlarmCard();
		}
	}

	public void refreshIfStale() {
		// 20 min = 1,200,000 ms since the last attach. Crossing it records a long session, which
		// disables the nightstand card.
		if (System.currentTimeMillis() - lastShownTime >= 20 * 60 * 1000) {
			prefs.setLongSessionRegistered();
		}
	}

	public void attach(MainActivity activity) {
		this.activity = activity;
		lastShownTime = System.currentTimeMillis();
	}

	/**
	 * Only the flag is checked here; callers such as addTimerCard decide whether the card is due.
	 */
	public void addNightstandCard() {
		if (!prefs.isFlagSet("card_nightstand")) {
			return;
		}

		Card card = new Card();
		card.setCardType(Card.CardType.NIGHTSTAND);
		card.setListener(new Card.CardListener() {
			@Override
			public void onOk() {
			}

			@Override
			public void onAction() {
				// The card may be acted on after detach, so the activity is checked again when the
				// action runs.
				if (activity == null) {
					return;
				}

				final Bundle bundle = new Bundle();
				bundle.putBoolean("intent_extra_open_skins", true);
				CardManager.this.activity.showFragmentWithStack(new SettingsFragment().withBundle(bundle), null);
			}
		});

		addCard(card);
	}

	public void addPreAlarmCard() {
		if (!prefs.isFlagSet("card_gentleprealarm")) {
			return;
		}

		Card card = new Card();
		card.setCardType(Card.CardType.PRE_ALARM);
		card.setListener(new Card.CardListener() {
			@Override
			public void onOk() {

			}

			@Override
			public void onAction() {
				if (activity == null) {
					return;
				}

				long alarmId = prefs.getAlarmSaveAttemptId();
				// An id of 0 means nothing was saved. If the fallback finds no alarm either, the
				// action does nothing.
				if (alarmId == 0) {
					// no saved alarm id, fall back to the latest alarm
					AlarmDao alarmDao = new AlarmDao();
					AlarmBase latestAlarm = alarmDao.getLatestAlarm();
					if (latestAlarm != null) {
						alarmId = latestAlarm.getId();
					}
				}

				if (alarmId != 0) {
					final Bundle bundle = new Bundle();
					bundle.putLong("alarm_id", alarmId);
					activity.showFragmentWithStack(new AlarmEditFragment().withBundle(bundle), null);
				}
			}
		});

		addCard(card);
	}

	public void addSleepTimerCard() {
		if (!prefs.isFlagSet("card_sleeptimer")) {
			return;
		}

		Card card = new Card();
		card.setCardType(Card.CardType.SLEEP_TIMER);
		card.setListener(new Card.CardListener() {
			@Override
			public void onOk() {
			}

			@Override
			public void onAction() {
				if (activity == null) {
					return;
				}

				final Bundle bundle = new Bundle();
				bundle.putBoolean("intent_extra_open_sleep_rimer", true);
				activity.showFragmentWithStack(new SleepFragment().withBundle(bundle), null);
			}
		});

		addCard(card);
	}

	/**
	 * At most one card is added, and the sleep timer wins when both are due. At launch 120 both
	 * schedules match (20×6, 24×5), so only the sleep timer card is queued.
	 */
	public void addTimerCard() {
		if (canShowSleepTimerCard()) {
			addSleepTimerCard();
		} else if (canShowNightstandCard()) {
			addNightstandCard();
		}
	}

	/**
	 * After this, addCard drops new cards and the next showCards clears the queue.
	 */
	public void detach() {
		activity = null;
	}
}
