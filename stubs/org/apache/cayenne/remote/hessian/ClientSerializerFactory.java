/*
 * Stand-in: the client half of Cayenne's Hessian serialization, which cayenne-server 4.0.2 does not
 * ship. Loaded by name through HessianConfig.createFactory.
 */
package org.apache.cayenne.remote.hessian;

import java.io.IOException;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.util.PersistentObjectList;

import com.caucho.hessian.io.AbstractDeserializer;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.JavaDeserializer;
import com.caucho.hessian.io.Serializer;

/**
 * Reads the data rows that the server's serializer writes as a map: size, version, replaced version,
 * then the entries, and the resolved to-many lists that it writes field by field.
 */
public class ClientSerializerFactory extends AbstractSerializerFactory {

	private final Deserializer dataRowDeserializer = new DataRowDeserializer();
	private final Deserializer listDeserializer = new JavaDeserializer(PersistentObjectList.class);

	@Override
	public Serializer getSerializer(Class cl) {
		return null;
	}

	@Override
	public Deserializer getDeserializer(Class cl) {
		if (PersistentObjectList.class.isAssignableFrom(cl)) {
			return listDeserializer;
		}
		return DataRow.class.isAssignableFrom(cl) ? dataRowDeserializer : null;
	}

	static class DataRowDeserializer extends AbstractDeserializer {

		@Override
		public Class getType() {
			return DataRow.class;
		}

		@Override
		public Object readMap(AbstractHessianInput in) throws IOException {
			int size = in.readInt();
			DataRow row = new DataRow(size);
			in.addRef(row);
			in.readLong(); // the server's version; a client row gets its own
			row.setReplacesVersion(in.readLong());
			while (!in.isEnd()) {
				Object key = in.readObject();
				row.put((String) key, in.readObject());
			}
			in.readMapEnd();
			return row;
		}
	}
}
