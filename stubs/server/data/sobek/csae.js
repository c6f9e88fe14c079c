// Stand-in for the diagnostics script the team's server hands the agent (sobek_config's CSAE_SCRIPT_SOURCE_URL):
// it logs, and posts the agent's id and wifi state to the stand-in, through the host object.
host.log("csae script run by agent " + host.getAgentUuid());
var answer = JSON.parse(host.postJson(host.getServerBaseUrl() + "csae",
        JSON.stringify({ agent: String(host.getAgentUuid()), wifiEnabled: host.wifiIsEnabled() })));
host.log("csae answer: " + answer.status);
