/*
 * Counts how often the context's campaign has been triggered, from stored campaign events, and
 * compares that count with a required number. getComparationTarget picks the counting strategy
 * from the relation. GLOBAL, VERSION, SESSION, PERIOD and SINCE go through campaignTriggers, which
 * filters by campaign_id. GROUP and SPOT also match the group id or spot name. PERIOD and SINCE
 * pass a lower date bound taken from the period or since field. compare returns the count minus
 * the required value.
 */
package com.brivirel.am4.core.model.rule

import androidx.annotation.Keep
import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.filterByData
import com.brivirel.am4.core.model.Campaign
import com.brivirel.am4.event.EventType as EventType2
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.formatLocal
import com.brivirel.am4.util.parseDate
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Keep
internal class TriggerRule(
    override val type: RuleType,
    override val comparation: Comparation,
    val value: Int,
    val relation: Relation,
    val period: Period? = null,
    val since: String? = null
) : ComparationRule() {

    /**
     * Number of campaign events stored in specified context (e.g session).
     */
    private fun RuleContext.campaignTriggers(
        campaign: Campaign,
        relation: Relation,
        sinceDate: Date? = null
    ): Int {
        // Only the five storage-backed relations are handled here, because getComparationTarget
        // sends GROUP and SPOT to their own counters. Whatever list is loaded is then narrowed to
        // events whose campaign_id equals this campaign's id.
        return when (relation) {
            Relation.GLOBAL -> storage.loadEventsOfType(EventType2.CAMPAIGN)
            Relation.VERSION -> storage.loadPendingEvents(EventType2.CAMPAIGN)
            // SESSION passes no date, unlike PERIOD and SINCE, which give loadEventsOfType a
            // sinceDate bound.
            Relation.SESSION -> storage.loadEventsSince(EventType2.CAMPAIGN)
            Relation.PERIOD -> storage.loadEventsOfType(EventType2.CAMPAIGN, sinceDate)
            Relation.SINCE -> storage.loadEventsOfType(EventType2.CAMPAIGN, sinceDate)
            else -> {
                AppLogger.debug("Unexpected relation value: $relation for rule ${TriggerRule::class.java.canonicalName}")
                throw IllegalArgumentException("Unexpected relation value: $relation for rule ${TriggerRule::class.java.canonicalName}")
            }
        }.filterCount("campaign_id", campaign.id)
    }

    /**
     * Converts period to a Date set to the first day of the current period,
     * or null if period is not set.
     */
    private fun convertPeriodDate(): Date? {
        // A rule without a period yields no bound, so a PERIOD relation then calls
        // loadEventsOfType with null.
        if (period == null) {
            return null
        }
        // Truncating to local midnight first means the later field change lands on the start of
        // that day. For example, on a Wednesday at 15:30 with Monday as the first weekday, WEEK
        // yields Monday at 00:00 of the same week.
        val calendar = Calendar.getInstance(Locale.getDefault()).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        when (period) {
            Period.WEEK -> calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
            Period.MONTH -> calendar.set(Calendar.DAY_OF_MONTH, 1)
            Period.YEAR -> calendar.set(Calendar.DAY_OF_YEAR, 1)
        }
        return calendar.time
    }

    /**
     * Returns null when since is unset. Otherwise it returns whatever parseDate yields for the
     * stored text, so an unparsable string can also reach the storage query as the bound.
     */
    private fun convertSinceDate(): Date? {
        return since?.let {
            return it.parseDate()
        }
    }

    /**
     * Filters all events with specified key-value match and returns count of events
     */
    private fun List<EventEntity>.filterCount(key: String, value: String): Int {
        return this.filterByData(key, value).count()
    }

    /**
     * Counts the triggers of the context's campaign for the rule's relation.
     */
    private fun getComparationTarget(context: RuleContext, periodDate: Date?): Int {
        // Every relation counts per campaign, so a context without a campaign aborts evaluation
        // with IllegalStateException instead of returning a count.
        val campaign = context.campaign ?: run {
            AppLogger.debug("No campaign defined - current campaign should be attached to rule context: $relation for rule ${TriggerRule::class.java.canonicalName}")
            throw IllegalStateException("No campaign defined: $relation for rule ${TriggerRule::class.java.canonicalName}")
        }
        return with(context) {
            when (relation) {
                Relation.GLOBAL -> campaignTriggers(campaign, relation)
                Relation.VERSION -> campaignTriggers(campaign, relation)
                Relation.SESSION -> campaignTriggers(campaign, relation)
                Relation.GROUP -> groupTriggers(campaign)
                Relation.SPOT -> spotTriggers(campaign)
                Relation.PERIOD -> campaignTriggers(campaign, relation, periodDate)
                Relation.SINCE -> {
                    val date = convertSinceDate()
                    campaignTriggers(campaign, relation, date)
                }
                else -> {
                    AppLogger.debug("Unexpected relation value: $relation for rule ${TriggerRule::class.java.canonicalName}")
                    throw IllegalArgumentException("Unexpected relation value: $relation for rule ${TriggerRule::class.java.canonicalName}")
                }
            }
        }
    }

    private fun RuleContext.groupTriggers(campaign: Campaign): Int {
        // Copying the property into a local val lets the null check smart-cast it for use inside
        // the filter lambda.
        val config = config
        if (config == null) {
            AppLogger.debug("No group defined - no session config initialized: $relation for rule ${TriggerRule::class.java.canonicalName}")
            throw IllegalStateException("No group defined: $relation for rule ${TriggerRule::class.java.canonicalName}")
        }
        // All campaign events are loaded and each event's data map is parsed. An event counts only
        // when both campaign_id and group_id match, with group_id compared against the session
        // config's id.
        return storage.loadEventsOfType(EventType2.CAMPAIGN)
            .filter { event ->
                val data = event.data.parseStringMap()
                data["campaign_id"] == campaign.id && data["group_id"] == config.id
            }
            .count()
    }

    private fun RuleContext.spotTriggers(campaign: Campaign): Int {
        // The spot's name is compared with each event's "spot" entry, together with the campaign
        // id.
        val spot = spot.name
        return storage.loadEventsOfType(EventType2.CAMPAIGN)
            .filter { event ->
                val data = event.data.parseStringMap()
                data["campaign_id"] == campaign.id && data["spot"] == spot
            }
            .count()
    }

    override fun compare(context: RuleContext): Int {
        // The period start is computed even when the relation is not PERIOD, so the log line
        // always shows it.
        val periodDate = convertPeriodDate()
        val target = getComparationTarget(context, periodDate)
        val prettyPeriodDate =
            periodDate?.let { it.formatLocal() }
        logRule(
            type,
            "actual: $target, required: $value, comparation: $comparation, " +
                "relation: $relation, period: $period, periodStartDate: $prettyPeriodDate, since: $since",
            context.campaign?.id
        )
        // The sign carries the result. With 3 stored triggers and value 5 it returns -2, with
        // exactly 5 it returns 0, and with more it is positive.
        return target - value
    }
}
