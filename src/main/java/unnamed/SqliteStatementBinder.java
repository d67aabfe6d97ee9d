/*
 * Adapts a SQLiteProgram to ArgumentSink by passing each bind and close call straight through, so
 * code that fills arguments through ArgumentSink can drive an Android statement; bind indices are
 * 1-based, as in SQLite.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteStatementBinder implements ArgumentSink {
  public final SQLiteProgram program;

  public SqliteStatementBinder(SQLiteProgram program) {
    this.program = program;
  }

  @Override
  public final void bindLong(int i, long l) {
    program.bindLong(i, l);
  }

  @Override
  public final void bindBlob(int i, byte[] bs) {
    program.bindBlob(i, bs);
  }

  @Override
  public final void bindNull(int i) {
    program.bindNull(i);
  }

  @Override
  public final void close() {
    program.close();
  }

  @Override
  public final void bindString(int i, String str) {
    program.bindString(i, str);
  }

  @Override
  public final void bindDouble(int i, double d) {
    program.bindDouble(i, d);
  }
}
