/*
 * An ActiveAndroid model for one clipboard text, unique by its text, with a time and starred and
 * restore flags. The static list, count and lookup queries build an AppPreferences on each call
 * and keep only rows at or after a cutoff time. deleteOld removes the rows before that same
 * content-age cutoff. Labels live in the ContentLabel link table: getLabels joins through it,
 * addLabel inserts a link only when none exists, and removeLabel deletes it. Equality and hashing
 * use only the text, and compareTo sorts newest first.
 */
package com.talrolor.clipboardcontents.models;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.common.base.MoreObjects;
import com.talrolor.clipboardcontents.annotations.ContentCountAllMethod;
import com.talrolor.clipboardcontents.annotations.ContentCountRecentMethod;
import com.talrolor.clipboardcontents.annotations.ContentCountStarredMethod;
import com.talrolor.clipboardcontents.annotations.QueryOrder;
import com.talrolor.clipboardcontents.models.base.BaseModel;
import com.talrolor.clipboardcontents.models.link.ContentLabel;
import com.talrolor.clipboardcontents.models.schedule.Joinable;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Table(name = "contents", id = "_id")
@QueryOrder("time DESC")
public final class Content extends BaseModel
		implements Joinable, Comparable
{
	// NOT NULL
	@Column(
			name = "content",
			index = true,
			notNull = true,
			onUniqueConflict = Column.ConflictAction.REPLACE,
			unique = true
	)
	public String content;

	// NOT NULL
	@Column(name = "time", notNull = true)
	public Date time;

	// NOT NULL
	@Column(name = "starred", notNull = true)
	public boolean starred;

	// NOT NULL
	@Column(name = "restore", notNull = true)
	public boolean restore;

	/**
	 * Returns 1 when this row is older, so an ascending sort puts the newest first: 11:00 and
	 * 10:00 stay in that order. A non-Content argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another)
	{
		final Content other = (Content) another;

		return (time.before(other.time))
				? 1
				: (time.after(other.time))
						? -1
						: 0;
	}

	/**
	 * Leaves every column null or false, so the content and time must be set before save because
	 * those columns are NOT NULL.
	 */
	public Content()
	{
	}

	/**
	 * Only getOrCreate uses this constructor; it stamps the current time and leaves the row
	 * unstarred.
	 */
	private Content(final String content)
	{
		this(content, new Date(), false);
	}

	public Content(final String content, final Date date)
	{
		this(content, date, false);
	}

	public Content(final String content, final Date date, final boolean starred)
	{
		this();

		this.content = content;
		this.time = date;
		this.starred = starred;
		// Every constructed Content starts with restore off, whatever the caller passes.
		this.restore = false;
	}

	public String getContent()
	{
		return content;
	}

	public Date getTime()
	{
		return time;
	}

	public Content setTime(final Date time)
	{
		this.time = time;

		return this;
	}

	/**
	 * Label's QueryOrder gives "sort_order, name", so the labels come back by sort order with name
	 * as the tiebreak.
	 */
	public List<Label> getLabels()
	{
		final QueryOrder order = Label.class.getAnnotation(QueryOrder.class);

		// join through the link table
		return new Select()
				.from(Label.class)
				.join(ContentLabel.class)
				.on(Label.class.getAnnotation(Table.class).name() + "._id=" + ContentLabel.class.getAnnotation(Table.class).name() + ".label")
				.where("content = ?", this.getId())
				.orderBy(order.value())
				.execute();
	}

	/**
	 * The existence check makes repeated calls with the same label idempotent, so no duplicate
	 * link rows are created.
	 */
	public Content addLabel(final Label label)
	{
		if (!new Select()
				.from(ContentLabel.class)
				.where("content = ?", this.getId())
				.and("label = ?", label.getId())
				.exists())
		{
			ContentLabel.link(this, label);
		}

		return this;
	}

	/**
	 * If no link exists, the delete matches nothing and the call still returns this.
	 */
	public Content removeLabel(final Label label)
	{
		new Delete().from(ContentLabel.class)
				.where("content = ?", this.getId())
				.and("label = ?", label.getId())
				.execute();

		return this;
	}

	public boolean isInClipboard(final Context context)
	{
		// Null or empty text returns false before the clipboard is consulted.
		return !TextUtils.isEmpty(content) && ClipboardUtils.isClipboardContent(context, content);
	}

	/**
	 * Two rows with the same text are equal even when their ids and times differ; a null content
	 * throws here.
	 */
	@Override
	public boolean equals(final Object o)
	{
		if (!(o instanceof Content))
		{
			return false;
		}
		if (this == o)
		{
			return true;
		}
		else
		{
			final Content c = (Content) o;
			return content.equals(c.content);
		}
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new Object[] {this.content});
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(getClass().getSimpleName())
				.add("id", getId())
				.add("content", content)
				.add("time", time).toString();
	}

	@Override
	public String text()
	{
		return content;
	}

	@Override
	public String separator()
	{
		// A blank line separates the texts when several contents are joined.
		return "\n\n";
	}

	/**
	 * The lookup uses the exact text with no age cutoff, unlike findByText, so an expired row is
	 * reused rather than duplicated. A missing row is created with the current time and saved.
	 */
	public static Content getOrCreate(final String text)
	{
		Content content = new Select()
				.from(Content.class)
				.where("content = ?", text)
				.executeSingle();

		if (content == null)
		{
			content = new Content(text);
			content.save();
		}

		return content;
	}

	@ContentCountAllMethod
	public static int countAll(Context context)
	{
		AppPreferences appPreferences = new AppPreferences(context);

		// Uses the same filter as getAll, so this count matches that list's size.
		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getContentAge().getCutoffTime())
				.count();
	}

	@ContentCountRecentMethod
	public static int countRecent(Context context)
	{
		AppPreferences appPreferences = new AppPreferences(context);

		// Uses the recent-age cutoff rather than the content-age one, so it counts a separate
		// window from countAll.
		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getRecentAge().getCutoffTime())
				.count();
	}

	@ContentCountStarredMethod
	public static int countStarred(Context context)
	{
		AppPreferences appPreferences = new AppPreferences(context);

		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getContentAge().getCutoffTime())
				.and("starred = ?", true)
				.count();
	}

	public static List<Content> getAll(final Context context)
	{
		QueryOrder order = Content.class.getAnnotation(QueryOrder.class);

		AppPreferences appPreferences = new AppPreferences(context);

		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getContentAge().getCutoffTime())
				.orderBy(order.value())
				.execute();
	}

	public static List<Content> getRecent(final Context context)
	{
		QueryOrder order = Content.class.getAnnotation(QueryOrder.class);

		AppPreferences appPreferences = new AppPreferences(context);

		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getRecentAge().getCutoffTime())
				.orderBy(order.value())
				.execute();
	}

	public static List<Content> getStarred(final Context context)
	{
		QueryOrder order = Content.class.getAnnotation(QueryOrder.class);

		AppPreferences appPreferences = new AppPreferences(context);

		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getContentAge().getCutoffTime())
				.and("starred = ?", true)
				.orderBy(order.value())
				.execute();
	}

	/**
	 * A row that matches the text but is older than the content-age cutoff yields null;
	 * executeSingle returns null when nothing matches.
	 */
	public static Content findByText(final Context context, final CharSequence text)
	{
		AppPreferences appPreferences = new AppPreferences(context);

		return new Select()
				.from(Content.class)
				.where("time >= ?", appPreferences.getContentAge().getCutoffTime())
				.and("content = ?", text.toString()) // check by exact match
				.executeSingle();
	}

	public static void deleteOld(final Context context)
	{
		// Strictly before the cutoff, the complement of the "time >= ?" filter the readers use, so
		// each row is either listed or deleted.
		new Delete()
				.from(Content.class)
				.where("time < ?", new AppPreferences(context).getContentAge().getCutoffTime())
				.execute();
	}
}
