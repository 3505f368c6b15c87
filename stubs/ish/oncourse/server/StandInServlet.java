package ish.oncourse.server;

import ish.oncourse.cayenne.SystemUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.rmi.server.UID;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.cayenne.remote.hessian.HessianConfig;
import org.apache.cayenne.remote.hessian.service.HessianService;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.caucho.hessian.io.AbstractDeserializer;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;
import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianServlet;

/**
 * Stand-in for the server: the one Hessian servlet. Every call carries Basic authentication,
 * checked against SystemUser (login, password hash, isActive); a wrong one is answered 401. A request
 * in another login's session, or in a session that has ended (logged out, or ended by a login
 * elsewhere), is refused too.
 */
final class StandInServlet extends HessianServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	private final transient StandInDatabase database;

	StandInServlet(StandInService service, StandInDatabase database) {
		this.database = database;
		setHome(service);
		setHomeAPI(StandInApi.class);
		SerializerFactory factory = HessianConfig.createFactory(HessianService.SERVER_SERIALIZER_FACTORIES, database.getResolver());
		factory.addFactory(new FaultDetailFactory());
		factory.addFactory(new UidFactory());
		setSerializerFactory(factory);
	}

	/**
	 * A fault goes to the client as its code and message only: the exception object itself can't
	 * be written field by field on Java 17 (its fields are in a closed module), and the client
	 * reads the message.
	 */
	private static final class FaultDetailFactory extends AbstractSerializerFactory {
		private final Serializer nothing = new AbstractSerializer() {
			@Override
			public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
				out.writeNull();
			}
		};

		@Override
		public Serializer getSerializer(@SuppressWarnings("rawtypes") Class cl) {
			return Throwable.class.isAssignableFrom(cl) ? nothing : null;
		}

		@Override
		public Deserializer getDeserializer(@SuppressWarnings("rawtypes") Class cl) {
			return null;
		}
	}

	/**
	 * A {@link UID} (the id of a print job) travels as the client's Hessian writes it: a map of type
	 * {@code java.rmi.server.UID} with its fields unique, time and count. Its constructor from them
	 * is private, so it is read through {@link UID#read} and written through {@link UID#write}.
	 */
	static final class UidFactory extends AbstractSerializerFactory {
		private final Serializer serializer = new AbstractSerializer() {
			@Override
			public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
				if (out.addRef(obj)) {
					return;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				((UID) obj).write(new DataOutputStream(bytes));
				DataInputStream fields = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
				out.writeMapBegin(UID.class.getName());
				out.writeString("unique");
				out.writeInt(fields.readInt());
				out.writeString("time");
				out.writeLong(fields.readLong());
				out.writeString("count");
				out.writeInt(fields.readShort());
				out.writeMapEnd();
			}
		};

		private final Deserializer deserializer = new AbstractDeserializer() {
			@Override
			public Class<?> getType() {
				return UID.class;
			}

			@Override
			public Object readMap(AbstractHessianInput in) throws IOException {
				int ref = in.addRef(null);
				Map<Object, Object> fields = new HashMap<>();
				while (!in.isEnd()) {
					fields.put(in.readObject(), in.readObject());
				}
				in.readMapEnd();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(bytes);
				data.writeInt(((Number) fields.get("unique")).intValue());
				data.writeLong(((Number) fields.get("time")).longValue());
				data.writeShort(((Number) fields.get("count")).shortValue());
				UID uid = UID.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
				in.setRef(ref, uid);
				return uid;
			}
		};

		@Override
		public Serializer getSerializer(@SuppressWarnings("rawtypes") Class cl) {
			return cl == UID.class ? serializer : null;
		}

		@Override
		public Deserializer getDeserializer(@SuppressWarnings("rawtypes") Class cl) {
			return cl == UID.class ? deserializer : null;
		}
	}

	@Override
	public void service(ServletRequest req, ServletResponse res) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		if ("POST".equals(request.getMethod())) {
			HttpSession session = request.getSession(false);
			Object sessionLogin = session == null ? null : session.getAttribute(StandInService.SESSION_LOGIN);
			String login = authenticate(request.getHeader("Authorization"), sessionLogin);
			boolean ended = session == null && request.getRequestedSessionId() != null;
			if (ended || login == null || (sessionLogin != null && !sessionLogin.equals(login))) {
				drain(request);
				response.setHeader("WWW-Authenticate", "Basic realm=\"onCourse\"");
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED,
						ended ? "The session has ended." : "The user name or password is not correct.");
				return;
			}
			request.setAttribute(StandInService.LOGIN_ATTRIBUTE, login);
		}
		try {
			super.service(req, res);
			drain(request);
		} catch (IOException | ServletException | RuntimeException | Error e) {
			logger.error("stand-in server: call failed", e);
			throw e;
		}
	}

	/**
	 * Reads what is left of the request body (Hessian stops at the end of the call, before the
	 * final chunk). Jetty closes a connection whose request was not read to its end, and the late
	 * chunk then resets it while the client is still reading the reply.
	 */
	private static void drain(HttpServletRequest request) throws IOException {
		InputStream in = request.getInputStream();
		byte[] buffer = new byte[4096];
		while (in.read(buffer) >= 0) {
			// discard
		}
	}

	/**
	 * @return the login of an active user with that password, or the login its session was opened
	 *         for (the user may have changed the password since), else null
	 */
	private String authenticate(String header, Object sessionLogin) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return null;
		}
		String decoded;
		try {
			decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = decoded.indexOf(':');
		if (colon <= 0) {
			return null;
		}
		String login = decoded.substring(0, colon);
		String password = decoded.substring(colon + 1);
		if (login.equals(sessionLogin)) {
			return login;
		}
		try (Connection c = database.getDataSource().getConnection();
				PreparedStatement st = c.prepareStatement("SELECT password, isActive FROM SystemUser WHERE login = ?")) {
			st.setString(1, login);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					boolean active = rs.getBoolean(2) || rs.wasNull();
					if (active && SystemUser.passwordMatches(password, rs.getString(1))) {
						return login;
					}
				}
			}
		} catch (SQLException e) {
			logger.error("stand-in server: can't check the login", e);
		}
		return null;
	}
}
