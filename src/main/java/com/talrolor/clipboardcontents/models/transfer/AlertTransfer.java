/*
 * A Gson-serialisable copy of an Alert whose content is nested as a ContentTransfer. The model
 * constructor copies the fields and passes repeat through Weekday.fromMask and toMask. toAlert
 * rebuilds the content first, then builds and saves a new Alert. equals and hashCode cover all
 * four fields.
 */
package com.talrolor.clipboardcontents.models.transfer;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.schedule.Weekday;

import java.util.Arrays;
import java.util.Date;

public final class AlertTransfer extends ModelTransfer<Alert>
{
	@SerializedName("content")
	private ContentTransfer content = new ContentTransfer();

	@SerializedName("enabled")
	private boolean enabled;

	@SerializedName("time")
	private Date time = new Date(0L); // 01.01.1970

	@SerializedName("repeat")
	private int repeat;

	public AlertTransfer()
	{
	}

	public AlertTransfer(final Alert alert)
	{
		super(alert);

		this.content = new ContentTransfer(alert.content);
		this.enabled = alert.enabled;
		this.time = alert.time;
		// The repeat value is stored after a round trip through fromMask and toMask rather than
		// copied raw.
		this.repeat = Weekday.toMask(Weekday.fromMask(alert.repeat));
	}

	@Override
	public Alert toModel()
	{
		return toAlert();
	}

	/**
	 * Because content_id is unique with REPLACE, saving an alert for content that already has one
	 * replaces that earlier alert row.
	 */
	public Alert toAlert()
	{
		final Alert alert = new Alert();

		alert.content = content.toContent();
		alert.enabled = enabled;
		alert.time = time;
		final Weekday[] weekdays = Weekday.fromMask(repeat);
		// A null weekday array from fromMask is stored as 0.
		if (weekdays == null)
		{
			alert.repeat = 0;
		}
		else
		{
			alert.repeat = Weekday.toMask(weekdays);
		}

		alert.save();

		return alert;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (!(o instanceof AlertTransfer))
		{
			return false;
		}
		if (this == o)
		{
			return true;
		}
		else
		{
			final AlertTransfer a = (AlertTransfer) o;

			return Objects.equal(content, a.content) &&
					Objects.equal(enabled, a.enabled) &&
					Objects.equal(time, a.time) &&
					Objects.equal(repeat, a.repeat);
		}
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new Object[] {content, enabled, time, repeat});
	}
}
