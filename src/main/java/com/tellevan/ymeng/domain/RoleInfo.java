package com.tellevan.ymeng.domain;

/**
 * The game role of the logged-in user, as handed to analytics.
 */
public class RoleInfo {
}
