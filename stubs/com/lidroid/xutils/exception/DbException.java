// Stand-in for xUtils 2 DbUtils (not served by the registry): the checked error of a database call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
