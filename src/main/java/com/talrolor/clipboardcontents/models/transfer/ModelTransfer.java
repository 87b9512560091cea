package com.talrolor.clipboardcontents.models.transfer;

import com.activeandroid.Model;
import com.google.common.base.Function;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Every subclass needs a public constructor taking its model class, because converterFor calls it
 * reflectively.
 */
public abstract class ModelTransfer<O extends Model>
		implements Serializable
{
	public ModelTransfer()
	{
	}

	/**
	 * Ignores the model; subclasses copy the fields they export.
	 */
	public ModelTransfer(final O model)
	{
	}

	public abstract O toModel();

	/**
	 * Every reflective failure is rethrown unchecked, so a missing constructor surfaces only when
	 * the first item is converted.
	 */
	public static <O extends Model, S extends ModelTransfer<O>> Function<O, S> converterFor(final Class<O> modelClass, final Class<S> transferClass)
	{
		return new Function<O, S>()
		{
			@Override
			public S apply(final O input)
			{
				try
				{
					return transferClass.getConstructor(modelClass).newInstance(input);
				}
				catch (NoSuchMethodException e)
				{
					// no constructor taking the model class
					throw new RuntimeException(e);
				}
				catch (IllegalAccessException e)
				{
					// probably because we are not public
					throw new RuntimeException(e);
				}
				catch (InstantiationException e)
				{
					// probably because we are an interface / abstract
					throw new RuntimeException(e);
				}
				catch (InvocationTargetException e)
				{
					// constructor threw an exception
					throw new RuntimeException(e);
				}
			}
		};
	}
}
