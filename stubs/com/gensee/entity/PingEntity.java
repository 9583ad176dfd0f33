// Stand-in for the Gensee SDK PingEntity: a server node (only named as a parameter type by the app).
package com.gensee.entity;

public class PingEntity {
}
