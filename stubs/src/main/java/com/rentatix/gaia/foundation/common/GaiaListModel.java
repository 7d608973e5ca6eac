// Stand-in for the maker's framework class GaiaListModel (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.AbstractListModel;

/**
 * A list model over a list given by the caller (not copied): the list shows the changes made
 * through this model (events fired); changes made to the list directly (e.g. sorting the list of
 * getAllElements) are seen on the next repaint.
 * 
 * @param <T> the class of the elements
 */
public class GaiaListModel<T> extends AbstractListModel<T>
{
	private static final long serialVersionUID = 1L;

	private final List<T> elements_;

	public GaiaListModel(List<T> elements)
	{
		elements_ = elements;
	}

	public int getSize()
	{
		return elements_.size();
	}

	public T getElementAt(int index)
	{
		return elements_.get(index);
	}

	/**
	 * The list of the model itself (not a copy).
	 */
	public List<T> getAllElements()
	{
		return elements_;
	}

	/**
	 * Adds the element at the end.
	 */
	public void add(T element)
	{
		elements_.add(element);
		int index = elements_.size() - 1;
		fireIntervalAdded(this, index, index);
	}

	/**
	 * Adds the elements at the end, in their order.
	 */
	public void addAll(Collection<? extends T> elements)
	{
		if (elements.isEmpty())
		{
			return;
		}
		int first = elements_.size();
		elements_.addAll(elements);
		fireIntervalAdded(this, first, elements_.size() - 1);
	}

	/**
	 * The elements in order; its remove() takes the element out of the model (event fired).
	 */
	public Iterator<T> iterator()
	{
		return new Iterator<T>()
		{
			private int next_ = 0;
			private int last_ = -1;

			public boolean hasNext()
			{
				return next_ < elements_.size();
			}

			public T next()
			{
				if (!hasNext())
				{
					throw new NoSuchElementException();
				}
				last_ = next_++;
				return elements_.get(last_);
			}

			public void remove()
			{
				if (last_ < 0)
				{
					throw new IllegalStateException();
				}
				elements_.remove(last_);
				fireIntervalRemoved(GaiaListModel.this, last_, last_);
				next_ = last_;
				last_ = -1;
			}
		};
	}
}
