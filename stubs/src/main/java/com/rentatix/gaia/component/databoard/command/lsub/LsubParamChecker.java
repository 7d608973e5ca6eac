// Stand-in for the maker's framework interface LsubParamChecker (not available): written from its callers in this project.
package com.rentatix.gaia.component.databoard.command.lsub;

/**
 * Tells whether a new submission command would clash with a registered one.
 */
public interface LsubParamChecker
{
	/**
	 * The registered command clashing with the new one: the one with the same command line, or
	 * the one with the same owner and label.
	 */
	LsubParamChecker DEFAULT = new LsubParamChecker()
	{
		@Override
		public String getLabelForExistingLsubParam(LsubParamMgr manager, LsubParam param)
		{
			if (manager == null || param == null)
			{
				return null;
			}
			for (LsubParam existing : manager.getParametersList())
			{
				boolean sameCommand = existing.getParam() != null && existing.getParam().equals(param.getParam());
				boolean sameLabel = existing.getOwnerType() == param.getOwnerType() && existing.equals(param);
				if (sameCommand || sameLabel)
				{
					return existing.getLabel();
				}
			}
			return null;
		}
	};

	/**
	 * @return the label of the registered command the new one clashes with, or null when there is
	 *         none
	 */
	String getLabelForExistingLsubParam(LsubParamMgr manager, LsubParam param);
}
