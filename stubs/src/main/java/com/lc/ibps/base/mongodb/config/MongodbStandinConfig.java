// Stand-in for the platform's MongoDB server and client set-up: the driver's client of spring.data.mongodb.uri; with
// ibps.mongodb.standin (default true) a mongo-java-server with its memory backend is first started on 127.0.0.1 at
// that URI's port (port 0: a free port, which the client then uses).
package com.lc.ibps.base.mongodb.config;

import java.net.InetSocketAddress;
import java.net.URI;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

@Configuration
public class MongodbStandinConfig {

	private static final String MONGODB_URI = "${spring.data.mongodb.uri:mongodb://127.0.0.1:27017/ibps}";

	@Bean(destroyMethod = "shutdownNow")
	@ConditionalOnProperty(name = "ibps.mongodb.standin", havingValue = "true", matchIfMissing = true)
	public MongoServer mongoStandinServer(@Value(MONGODB_URI) String uri) {
		MongoServer server = new MongoServer(new MemoryBackend());
		int port = URI.create(uri).getPort();
		server.bind("127.0.0.1", port < 0 ? 27017 : port);
		return server;
	}

	@Bean(destroyMethod = "close")
	public MongoClient mongoClient(@Value(MONGODB_URI) String uri, ObjectProvider<MongoServer> standin) {
		MongoServer server = standin.getIfAvailable();
		if (server != null) {
			InetSocketAddress address = server.getLocalAddress();
			uri = uri.replaceFirst("//[^/?]*", "//" + address.getHostString() + ":" + address.getPort());
		}
		return MongoClients.create(uri);
	}
}
