package stubs;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stands in for the device's OpenGL ES 1.x driver (GL10/GL11): every call is taken and answers
 * the type's default; glGenTextures and glGenBuffers hand out increasing names.
 */
public class GLStub {

	public static GL10 create() {
		final AtomicInteger names = new AtomicInteger();
		return (GL10) Proxy.newProxyInstance(GLStub.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class }, (proxy, m, args) -> {
					String n = m.getName();
					if ((n.equals("glGenTextures") || n.equals("glGenBuffers")) && args[1] instanceof int[]) {
						int[] out = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							out[(Integer) args[2] + i] = names.incrementAndGet();
						}
						return null;
					}
					Class<?> r = m.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == String.class) return "";
					if (n.equals("hashCode")) return System.identityHashCode(proxy);
					if (n.equals("equals")) return proxy == args[0];
					if (n.equals("toString")) return "GLStub";
					return null;
				});
	}
}
