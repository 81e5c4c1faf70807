package com.dalvevo.nfctaskediter.e.lock;

/**
 *
 * NOTE:Lock App service Interface
 *
 */
public interface IService
{
	/**
	 * NOTE:start lock Service
	 *
	 * @param pkgName
	 */
    public void startApp(String pkgName);

	/**
	 * NOTE: stop lock Service
	 *
	 * @param pkgName
	 */
    public void stopApp(String pkgName);

}
