// Stand-in for FML's channel: sendToServer encodes, decodes and runs the server handler.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.NetHandlerPlayServer;

public class SimpleNetworkWrapper {
    public static NetHandlerPlayServer server;
    private final Map<Class<?>, Class<?>> serverHandlers = new HashMap<Class<?>, Class<?>>();

    public void registerMessage(Class<?> handler, Class<?> type, int discriminator, Side side) {
        if (side == Side.SERVER) {
            serverHandlers.put(type, handler);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendToServer(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        try {
            // Runs the server handler at once in this thread and drops any reply, where FML sends
            // a packet.
            IMessage received = message.getClass().newInstance();
            received.fromBytes(buf);
            ((IMessageHandler) serverHandlers.get(message.getClass()).newInstance()).onMessage(received, new MessageContext(server));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
