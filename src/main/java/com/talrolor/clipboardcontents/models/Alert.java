/*
 * An ActiveAndroid model for a scheduled alert tied to exactly one Content row, with an enabled
 * flag, a time and a repeat value. getEnabled reads the sort clause from the class's own
 * QueryOrder annotation and returns only enabled alerts, earliest time first.
 */
package com.talrolor.clipboardcontents.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.annotations.QueryOrder;
import com.talrolor.clipboardcontents.models.base.BaseModel;

import java.util.Date;
import java.util.List;

@Table(name = "alerts", id = "_id")
@QueryOrder("time")
public final class Alert extends BaseModel
{
	// NOT NULL
	@Column(name = "content_id", notNull = true,
			onDelete = Column.ForeignKeyAction.CASCADE,
			onUpdate = Column.ForeignKeyAction.CASCADE,
			onUniqueConflict = Column.ConflictAction.REPLACE,
			unique = true // one alert per content
	)
	public Content content;

	// NOT NULL
	@Column(name = "enabled", notNull = true)
	public boolean enabled;

	// NOT NULL
	@Column(name = "time", notNull = true)
	public Date time;

	// NOT NULL
	@Column(name = "repeat", notNull = true)
	public int repeat;

	public static List<Alert> getEnabled()
	{
		// The class must keep its QueryOrder annotation, or order is null and order.value()
		// throws.
		final QueryOrder order = Alert.class.getAnnotation(QueryOrder.class);

		// The ActiveAndroid query binds true as the enabled parameter, so disabled alerts are
		// never returned.
		return new Select()
				.from(Alert.class)
				.where("enabled = ?", true)
				.orderBy(order.value())
				.execute();
	}
}
